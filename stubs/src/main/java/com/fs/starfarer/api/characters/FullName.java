/* Stand-in for the host game's API: a person's name. */
package com.fs.starfarer.api.characters;

public class FullName {
    public enum Gender { MALE }

    private String first;
    private String last;

    public FullName(String first, String last, Gender gender) {
        this.first = first;
        this.last = last;
    }

    public void setFirst(String first) { this.first = first; }
    public void setLast(String last) { this.last = last; }
    /**
     * This stub ignores the gender, while the game's FullName keeps it.
     */
    public void setGender(Gender gender) {}

    public String getFullName() {
        return (first + " " + last).trim();
    }
}
