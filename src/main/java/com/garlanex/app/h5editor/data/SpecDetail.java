package com.garlanex.app.h5editor.data;

/**
 * The server's answer for a spec lookup (by id, by size id or by width and height): the spec itself
 * under "spec".
 */
public class SpecDetail {

    private Spec spec;

    public Spec getSpec() {
        return spec;
    }

    public void setSpec(Spec spec) {
        this.spec = spec;
    }
}
