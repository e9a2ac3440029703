package com.velrora.colorphone.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A call scene: filled from a document of collection "scenes" by its field names, and kept in
 * the local Scene table, one row per document id.
 */
@Table(name = "Scene")
public class Scene extends Model {
    @Column(name = "SceneId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String sceneId;

    @Column(name = "Code")
    private String code;

    @Column(name = "Name")
    private String name;

    @Column(name = "LinkVideo")
    private String linkVideo;

    @Column(name = "BtnAccept")
    private String btnAccept;

    @Column(name = "BtnReject")
    private String btnReject;

    @Column(name = "SortOrder")
    private int sortOrder;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLinkVideo() {
        return linkVideo;
    }

    public String getBtnAccept() {
        return btnAccept;
    }

    public String getBtnReject() {
        return btnReject;
    }
}
