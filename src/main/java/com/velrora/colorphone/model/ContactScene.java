package com.velrora.colorphone.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The scene chosen for one contact; an empty code keeps the globally selected scene.
 */
@Table(name = "ContactScene")
public class ContactScene extends Model {
    @Column(name = "PhoneNumber")
    private String phoneNumber;

    @Column(name = "CodeScene")
    private String codeScene;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCodeScene() {
        return codeScene;
    }
}
