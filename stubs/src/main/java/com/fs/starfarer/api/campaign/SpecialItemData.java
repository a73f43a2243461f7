/* Stand-in for the host game's API: a special item's id and its free-form data. */
package com.fs.starfarer.api.campaign;

public class SpecialItemData {
    private final String id;
    private String data;

    public SpecialItemData(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() { return id; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
