/*
 * Background thread that puts InGameBrowserActivity.getLastId() in place of LAST_ID in
 * urlTemplate, downloads that URL and hands the text, parsed as JSON, to access$100. A parse
 * failure is ignored, and access$000(null) runs whether parsing succeeded or not.
 */
package com.solsatra.android.GAND.GloftCRSM;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetchThread extends Thread
{
    ConfigFetchThread()
    {
    }

    @Override
    public final void run()
    {
        String config = InGameBrowserActivity.downloadString(InGameBrowserActivity.urlTemplate.replace("LAST_ID", InGameBrowserActivity.getLastId()), InGameBrowserActivity.access$200(InGameBrowserActivity.instance));

        try
        {
            JSONObject jobject = new JSONObject((new StringBuilder()).append("").append(config).toString());
            InGameBrowserActivity.access$100(jobject, true);
        }
        catch(JSONException jsonexception) { }

        InGameBrowserActivity.access$000(null);
    }
}
