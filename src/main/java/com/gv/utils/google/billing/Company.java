package com.gv.utils.google.billing;

import com.gv.db.annotation.Column;
import com.gv.db.annotation.ColumnType;
import com.gv.db.annotation.Table;

import java.util.List;

/**
 * A consumed Google order still to be confirmed by the server: its id is the order id, its
 * developers hold the purchase.
 */
@Table(name = "company")
public class Company {

    /**
     * Marked as the id column: it holds the Google order id, one row per order.
     */
    @Column(id = true)
    private String id;

    /**
     * Stored as a TMANY column; Developer's table is created alongside it.
     */
    @Column(type = ColumnType.TMANY)
    private List<Developer> developers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Developer> getDevelopers() {
        return developers;
    }

    public void setDevelopers(List<Developer> developers) {
        this.developers = developers;
    }
}
