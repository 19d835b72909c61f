/*
 * Room row for a color, keyed by the id it is given rather than a generated one, and copied field
 * by field from the app's Color model.
 */
package com.seldavan.iparque.database.entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "colors")
public class Color {

    @PrimaryKey
    private int id;

    private String name;
    private String hex;

    public Color() {}

    @Ignore
    public Color(com.seldavan.iparque.models.Color color) {
        id = color.getId();
        name = color.getName();
        hex = color.getHex();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }
}
