// Stand-in for the Facebook SDK's LikeView: a view holding the object that a like goes to.
package com.facebook.share.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
    public enum ObjectType { OPEN_GRAPH }

    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context) {
        super(context);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }
}
