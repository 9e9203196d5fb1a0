/*
 * Keeps one player profile in sync with a remote service through Analytics, holding the latest
 * copy encrypted with key in profileData and an encrypted template of allowed fields in
 * encodedProfile. Each operation issues an Analytics request tagged with a method name and then
 * blocks in waitForResult until recordResult reports a reply with that request type and tag, so
 * recordResult must be called from another thread while a call waits. ProfileTask runs the
 * operations on a worker thread started by dispatch. Results are ints: 0 on success, an HTTP code
 * above 200, or a negative local code, and every change the server accepts ends with a fresh fetch
 * through refreshProfile.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.io.IOException;

public final class ProfileManager
{
  /**
   * lastResponse through lastOp hold the newest reply passed to recordResult; lastOp is volatile
   * and is -1 while no unclaimed reply waits.
   */
  private static String lastResponse;
  private static String lastMethod;
  private static Exception lastError = null;
  private static volatile int lastOp = -1;
  private static int lastHttpCode = 0;
  /**
   * busy, pendingOp, resultReady and lastResult form the handoff with ProfileTask: dispatch sets
   * busy and pendingOp, the task writes lastResult then clears busy and sets resultReady, and
   * takePendingOp reads the op once.
   */
  static boolean busy = false;
  static int pendingOp = 0;
  static boolean resultReady = false;
  static int lastResult = 0;
  /**
   * Latest server profile, encrypted with key and text-encoded by encodeProfile; empty until a
   * refresh succeeds.
   */
  String profileData;
  String profileId;
  /**
   * Set only when createProfile's first refresh succeeds; most operations return -28 until then.
   */
  boolean loaded = false;
  /**
   * Encrypted template whose field names and value classes decide which fields an update may keep.
   */
  String encodedProfile;
  /**
   * Starts null; the same value is passed to GLLib.encrypt and GLLib.decrypt, so a copy must be
   * read with the key it was written with.
   */
  String key = null;
  private static ProfileManager instance = null;

  /**
   * Only methods starting with "std" are recorded, so every request tag here begins with "std".
   * lastOp is written last: a waiter that sees it sees the rest of the reply.
   */
  public static void recordResult(int op, String response, String method, int httpCode, Exception error)
  {
    if (method.startsWith("std"))
    {
      lastResponse = response;
      lastMethod = method;
      lastHttpCode = httpCode;
      lastError = error;
      lastOp = op;
    }
  }

  public static int getLastResult()
  {
    return lastResult;
  }

  public static ProfileManager getInstance()
  {
    if (instance == null)
      instance = new ProfileManager();
    return instance;
  }

  /**
   * Returns a finished task's op number once, then -1 until the next task ends; the task's result
   * is read through getLastResult.
   */
  public static int takePendingOp()
  {
    int op = -1;
    if (resultReady)
    {
      resultReady = false;
      op = pendingOp;
    }
    return op;
  }

  /**
   * Queues op 1, a refresh, on a worker thread; false means a task is still running and nothing
   * was queued.
   */
  public final boolean refreshAsync()
  {
    return dispatch(new Object[] { Integer.valueOf(1) });
  }

  /**
   * -28 before createProfile succeeds; otherwise decodes profileData into target.
   */
  public final int getProfile(JsonData target)
  {
    if (!this.loaded)
      return -28;
    return decodeProfile(this.profileData, target);
  }

  /**
   * Reverses encodeProfile: text-decode, decrypt, then parse into target. Only an IOException is
   * caught, giving -24.
   */
  private int decodeProfile(String encoded, JsonData target)
  {
    byte[] decrypted;
    try
    {
      byte[] raw = GLLib.decode(encoded);
      decrypted = GLLib.decrypt(raw, this.key, true);
    }
    catch (IOException e)
    {
      return -24;
    }
    String text = new String(decrypted);
    target.parse(text);
    return 0;
  }

  /**
   * Serializes data, encrypts the bytes with key and returns them text-encoded, the form kept in
   * profileData and encodedProfile.
   */
  final String encodeProfile(JsonData data)
  {
    String text = data.toString();
    byte[] encrypted = GLLib.encrypt(text.getBytes(), this.key, true);
    return GLLib.encode(encrypted);
  }

  /**
   * Fetches the profile; on 404 it creates one holding only total_playtime 0 and fetches again.
   * Any other nonzero code, or a failure of the create or the second fetch, is returned at once
   * and leaves profileData as it was. On success the reply is re-encrypted into profileData; an
   * empty reply clears it and gives -30.
   */
  final int refreshProfile()
  {
    Analytics.getProfile(this.profileId, null, null, "stdRefreshGetProfile");
    waitForResult(RequestType.GET_PROFILE, "stdRefreshGetProfile");
    int result = lastResult;
    if (result != 0)
    {
      if (result != 404)
        return result;
      JsonData initial = new JsonData();
      initial.putInt("total_playtime", 0);
      Analytics.updateProfile(this.profileId, null, initial.toString(), null, "set", "stdRefreshSetProfile");
      waitForResult(RequestType.UPDATE_PROFILE, "stdRefreshSetProfile");
      result = lastResult;
      if (result != 0)
        return result;
      Analytics.getProfile(this.profileId, null, null, "stdRefreshGetProfile");
      waitForResult(RequestType.GET_PROFILE, "stdRefreshGetProfile");
      result = lastResult;
      if (result != 0)
        return result;
    }
    if ((lastResponse != null) && (lastResponse.length() > 0))
    {
      JsonData received = new JsonData(lastResponse);
      this.profileData = encodeProfile(received);
      String debugMode = System.getProperty("DebugMode");
      if (debugMode != null)
        debugMode.equals("true");
    }
    else
    {
      this.profileData = "";
      result = -30;
    }
    return result;
  }

  /**
   * Deletes the whole profile and, on success, refreshes; if that fetch returns 404,
   * refreshProfile creates a new profile.
   */
  final int deleteProfile()
  {
    if (!this.loaded)
      return -28;
    Analytics.deleteProfile("stdDeleteProfile");
    waitForResult(RequestType.DELETE_PROFILE, "stdDeleteProfile");
    int result = lastResult;
    if (result == 0)
      result = refreshProfile();
    return result;
  }

  /**
   * Keeps every field whose name does not start with "_", deletes the profile, writes the kept
   * fields back with a set and refreshes; for example {"_a":1,"b":2} is rewritten as {"b":2}. If
   * profileData cannot be decoded, the still-empty stored object is written back instead.
   */
  final int deleteCustomFields()
  {
    if (!this.loaded)
      return -28;
    JsonData stored = new JsonData();
    JsonData filtered = new JsonData();
    if (decodeProfile(this.profileData, stored) != 0)
    {
      filtered = stored;
    }
    else
    {
      int count = stored.count;
      for (int j = 0; j < count; j++)
      {
        String field = stored.keys[j];
        // indexOf("_") != 0 drops only names that begin with the underscore; names with one
        // elsewhere stay.
        if ((field != null) && (field.indexOf("_") != 0))
          filtered.put(field, stored.get(field));
      }
    }
    Analytics.deleteProfile("stdDelCTDelProfile");
    waitForResult(RequestType.DELETE_PROFILE, "stdDelCTDelProfile");
    int result = lastResult;
    if (result == 0)
    {
      Analytics.updateProfile(this.profileId, null, filtered.toString(), null, "set", "stdDelCTSetProfile");
      waitForResult(RequestType.UPDATE_PROFILE, "stdDelCTSetProfile");
      result = lastResult;
      if (result == 0)
        result = refreshProfile();
    }
    return result;
  }

  // Keeps only fields starting with "_" or present in the template with a matching type
  private int preserveStoredFields(JsonData data)
  {
    JsonData template = new JsonData();
    // A template that cannot be decoded returns the error and leaves data untouched.
    int result = decodeProfile(this.encodedProfile, template);
    if (result != 0)
      return result;
    JsonData kept = new JsonData();
    int count = data.count;
    for (int k = 0; k < count; k++)
    {
      String field = data.keys[k];
      // Needs the data value's class to be assignable from the template value's class: a "level"
      // value of the same class as the template's 3 is kept, while a name missing from the
      // template is dropped.
      if ((field != null) && ((field.indexOf("_") == 0) || ((template.get(field) != null) && (data.get(field).getClass().isAssignableFrom(template.get(field).getClass())))))
        kept.put(field, data.get(field));
    }
    // Feeds the kept fields back into data by parsing their text.
    data.parse(kept.toString());
    return 0;
  }

  /**
   * Filters data against the template, asks the server to merge it into the stored profile with
   * extra passed along, and refreshes on success. The filter's result is ignored, so data goes out
   * as given if the template cannot be decoded.
   */
  final int mergeProfile(JsonData data, String extra)
  {
    if (!this.loaded)
      return -28;
    preserveStoredFields(data);
    Analytics.updateProfile(this.profileId, null, data.toString(), extra, "merge", "stdMergeProfile");
    waitForResult(RequestType.UPDATE_PROFILE, "stdMergeProfile");
    int result = lastResult;
    if (result == 0)
      result = refreshProfile();
    return result;
  }

  /**
   * Lays the allowed fields of data over the decoded current profile, writes the whole result with
   * a set and refreshes on success. If either the profile or the template fails to decode, data is
   * sent as given.
   */
  final int setProfile(JsonData data, String extra)
  {
    if (!this.loaded)
      return -28;
    JsonData current = new JsonData();
    JsonData template = new JsonData();
    if ((decodeProfile(this.profileData, current) == 0) && (decodeProfile(this.encodedProfile, template) == 0))
    {
      int count = data.count;
      for (int j = 0; j < count; j++)
      {
        String field = data.keys[j];
        if ((field != null) && ((field.indexOf("_") == 0) || ((template.get(field) != null) && (data.get(field).getClass().isAssignableFrom(template.get(field).getClass())))))
          current.put(field, data.get(field));
      }
      data.parse(current.toString());
    }
    Analytics.updateProfile(this.profileId, null, data.toString(), extra, "set", "stdUpdateProfile");
    waitForResult(RequestType.UPDATE_PROFILE, "stdUpdateProfile");
    int result = lastResult;
    if (result == 0)
      result = refreshProfile();
    return result;
  }

  /**
   * Sends only the first key of data. Returns -29 for empty data and -31 when the field is
   * filtered out or its text changes in filtering, for example a name missing from the template.
   */
  final int setProfileField(JsonData data, String extra)
  {
    if (!this.loaded)
      return -28;
    if (data.count <= 0)
      return -29;
    String field = data.keys[0];
    JsonData single = new JsonData();
    single.put(field, data.get(field));
    preserveStoredFields(single);
    if ((single.get(field) == null) || (single.get(field).toString().toString().compareTo(data.get(field).toString().toString()) != 0))
      return -31;
    Analytics.updateProfile(this.profileId, field, single.get(field).toString(), extra, "set", "stdSetProfileField");
    waitForResult(RequestType.UPDATE_PROFILE, "stdSetProfileField");
    int result = lastResult;
    if (result == 0)
      result = refreshProfile();
    return result;
  }

  /**
   * Returns 0 at once if already loaded and -21 when Analytics is unavailable. The filters in this
   * class read only the template's field names and value classes. loaded is set, and
   * TrackingManager warmed up, only when the first refresh succeeds.
   */
  final int createProfile(String id)
  {
    if (this.loaded)
      return 0;
    if (!Analytics.isAvailable())
      return -21;
    // profileId is set before refreshProfile, which passes it in each request.
    this.profileData = "";
    this.profileId = id;
    JsonData template = new JsonData();
    template.put("credential", "gllive:myuser");
    template.put("created", "2012-01-10 13:37:17Z");
    template.put("modified", "2012-01-10 13:37:17Z");
    template.put("last_session", "2012-01-10 13:37:17Z");
    template.putInt("total_spent", 123);
    template.put("total_spent_currency", "eur");
    template.put("last_purchase", "2012-01-10 13:37:17Z");
    template.put("adid", "fsdfsfd");
    template.put("operation", "fasdfsdf");
    JsonData[] devices = new JsonData[1];
    JsonData device = new JsonData();
    devices[0] = device;
    device.put("id", "id");
    device.put("model", "Samsung_GT-I9000");
    device.put("carrier", "WIFI Country Operation");
    JsonData[] stores = new JsonData[2];
    JsonData iosStore = new JsonData();
    stores[0] = iosStore;
    iosStore.put("name", "ios");
    iosStore.put("currency", "usd");
    JsonData cardStore = new JsonData();
    stores[1] = cardStore;
    cardStore.put("name", "creditcard");
    cardStore.put("currency", "pes");
    device.put("valid_stores", stores);
    device.put("download_code", "12312313");
    template.put("devices", devices);
    template.putInt("level", 3);
    template.putInt("xp", 1000);
    template.putInt("total_playtime", 144);
    template.put("country", "ca");
    template.put("language", "fr");
    JsonData inventory = new JsonData();
    inventory.putInt("cash", 123);
    inventory.putInt("coins", 123);
    template.put("inventory", inventory);
    this.encodedProfile = encodeProfile(template);
    int result = refreshProfile();
    if (result == 0)
    {
      this.loaded = true;
      TrackingManager.warmUp();
    }
    return result;
  }

  // Polls until recordResult() reports the response for the given request type and method
  private void waitForResult(int requestType, String method)
  {
    // A reply is taken once: lastOp is cleared when it matches, so a stale one cannot satisfy a
    // later wait, and one that came before this wait began still counts. There is no timeout, and
    // polling repeats every 100 ms until a reply with the same type and method arrives.
    int waiting = 1;
    do
    {
      if ((lastOp == requestType) && (lastMethod.equals(method)))
      {
        lastOp = -1;
        // An HTTP code above 200 becomes the result before any exception is looked at; a 404 from
        // a fetch gives 404, which refreshProfile turns into a create.
        if (lastHttpCode > 200)
        {
          lastResult = lastHttpCode;
          return;
        }
        // Any exception, whatever its class, gives -1.
        if (lastError != null)
        {
          if (("java.io.IOException".equals(lastError.getClass().getName())) || ("java.net.ConnectException".equals(lastError.getClass().getName())));
          lastResult = -1;
          return;
        }
        if (lastError != null)
        {
          if (("java.io.IOException".equals(lastError.getClass().getName())) || ("java.net.ConnectException".equals(lastError.getClass().getName())));
          lastResult = -1;
          return;
        }
        waiting = 0;
      }
      else
      {
        try
        {
          Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
    while (waiting != 0);
    // Reached only for a matching reply with code 200 or lower and no error.
    lastResult = 0;
  }

  /**
   * args[0] is the op number ProfileTask switches on; later entries are that operation's
   * arguments.
   */
  boolean dispatch(Object[] args)
  {
    if (!busy)
    {
      busy = true;
      pendingOp = ((Integer)args[0]).intValue();
      new ProfileTask(this, args).start();
      return true;
    }
    return false;
  }
}
