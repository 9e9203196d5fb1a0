package com.google.android.gms.a;

import org.json.JSONObject;

public class g {
    public JSONObject ado;
    public int adm;
    public int adn;

    public g() {
        this.ado = new JSONObject();
    }

    public g(int adm, int adn) {
        this.adm = adm;
        this.adn = adn;
        this.ado = new JSONObject();
    }

    @Override
    public String toString() {
        return this.ado.toString();
    }
}
