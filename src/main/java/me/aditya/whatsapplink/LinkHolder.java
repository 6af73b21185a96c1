/*
 * Holds one link's title and address, both fixed at construction and only read through the
 * getters.
 */
package me.aditya.whatsapplink;

public class LinkHolder {
    private final String title, link;

    public LinkHolder(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
