/*
 * Declares the two operations on misc rows: inserting an entity and counting rows by key.
 */
package com.doodlemobile.doodle_bi.db.dao;

import com.doodlemobile.doodle_bi.db.entity.MiscEntity;

public abstract class MiscDao {

    public abstract void insert(MiscEntity entity);

    public abstract int countByKey(String key);
}
