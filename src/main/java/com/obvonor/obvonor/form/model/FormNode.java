package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

/**
 * A node of an organization's module tree (for example "social" with its news feeds). The label
 * is what a list of nodes shows.
 */
public class FormNode implements Entity {
    private final String url;
    private final String code;
    private final String label;
    private final String contentType;
    private final List<FormNode> children;

    /**
     * children must not be null: FormElement.findChild descends into every node's children.
     */
    public FormNode(String url, String code, String label, String contentType, List<FormNode> children) {
        this.url = url;
        this.code = code;
        this.label = label;
        this.contentType = contentType;
        this.children = children;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getContentType() {
        return contentType;
    }

    public List<FormNode> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return label;
    }
}
