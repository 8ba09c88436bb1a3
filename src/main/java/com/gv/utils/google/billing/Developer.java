package com.gv.utils.google.billing;

import com.gv.db.annotation.Column;
import com.gv.db.annotation.Table;

/**
 * The purchase of a stored order: id is the order id, name the purchase's original JSON, age its
 * signature.
 */
@Table(name = "developer")
public class Developer {

    @Column(id = true)
    private String id;

    /**
     * The JSON and the signature (age) must stay byte for byte, as the signature is checked
     * against this exact text.
     */
    @Column
    private String name;

    @Column
    private String age;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
