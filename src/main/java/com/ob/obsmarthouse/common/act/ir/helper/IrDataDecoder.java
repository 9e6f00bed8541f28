package com.ob.obsmarthouse.common.act.ir.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the IR program the cloud returns for a remote (query_remote_control_id, key "object"):
 * Base64 of the UTF-8 JSON text {"index":n,"command":{"key":{"srcCode":"hex"},...}}.
 */
public class IrDataDecoder {
    private final String data;

    public IrDataDecoder(String data) {
        this.data = data;
    }

    /** The program's JSON text, or "" when the payload is missing or not Base64. */
    public String decode() {
        if (data == null) {
            return "";
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
