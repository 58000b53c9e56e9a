package com.valdevik.app.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One answer-sheet entry: a header row carrying its title, or a question row carrying its entity.
 */
public class XSectionBean<T> implements SectionEntity {
    private final boolean isHeader;
    private final String header;
    private T entity;

    public XSectionBean(boolean isHeader, String header, int position) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public XSectionBean(T entity) {
        this.isHeader = false;
        this.header = null;
        this.entity = entity;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public String getHeader() {
        return header;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
