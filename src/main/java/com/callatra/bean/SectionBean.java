package com.callatra.bean;

/**
 * Entity for table SECTION_BEAN of callatra_tiku: one section (chapter) of a subject; its id is the
 * questions' chapter_id.
 */
public class SectionBean {

    Long id;
    String chapter_parent_id;
    String title;

    public SectionBean(Long id, String chapter_parent_id, String title) {
        this.id = id;
        this.chapter_parent_id = chapter_parent_id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
