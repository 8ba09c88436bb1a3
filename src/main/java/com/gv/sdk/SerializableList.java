package com.gv.sdk;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Carries the product list (maps of pay_type and product_id) in a Bundle.
 */
public class SerializableList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every map and value must be Serializable as well, or writing the Bundle fails.
     */
    private List<Map<String, Object>> list;

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }
}
