// Stand-in for Google Play services' Person: a Google+ profile (id, display name, image url).
package com.google.android.gms.plus.model.people;

public class Person {
    private final String id;
    private final String displayName;
    private final String imageUrl;

    public Person(String id, String displayName, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "Person{id=" + id + ", displayName=" + displayName + ", image=" + imageUrl + "}";
    }
}
