package com.garlanex.app.model.homepage.form;

import java.util.List;

/** The sign-ups of a form: the titles of its fields, in their order (f1..fN). */
public class FormDetailedModel {
    private List<String> title;

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }
}
