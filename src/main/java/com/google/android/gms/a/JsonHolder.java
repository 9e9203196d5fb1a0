/*
 * Holds a JSONObject, created empty by both constructors, and two ints that only the second
 * constructor sets; toString gives the object's JSON text.
 */
package com.google.android.gms.a;

import org.json.JSONObject;

public class JsonHolder {
    public JSONObject json;
    public int adm;
    public int adn;

    public JsonHolder() {
        this.json = new JSONObject();
    }

    public JsonHolder(int adm, int adn) {
        this.adm = adm;
        this.adn = adn;
        this.json = new JSONObject();
    }

    @Override
    public String toString() {
        return this.json.toString();
    }
}
