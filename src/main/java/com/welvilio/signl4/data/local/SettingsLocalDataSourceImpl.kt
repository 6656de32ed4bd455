/*
 * Stores an enabled flag per permission type in the CategorySetting table, keyed by the type's
 * value. checkItem reads one flag, mapItems reads several as Permission values, and saveItems
 * replaces the stored set with the given list. Queries run in the caller's coroutine context, with
 * no switch of dispatcher.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.model.remote.CategorySetting
import com.welvilio.signl4.model.remote.PermissionLocalAdapter
import com.welvilio.signl4.model.Permission
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.repository.ItemStore
import com.raizlabs.android.dbflow.sql.language.SQLite

class SettingsLocalDataSourceImpl : ItemStore {


    override suspend fun checkItem(item: PermissionType): Boolean {
        val subscription = SQLite.select()
            .from(CategorySetting::class.java)
            .where(PermissionLocalAdapter.idProperty.eq(item.value))
            .querySingle()
        // A missing row counts as not enabled.
        return subscription?.enabled ?: false
    }

    override suspend fun mapItems(
        items: List<PermissionType>,
    ): List<Permission> {
        val ids = items.map { it.value }
        // Types with no stored row are left out, so the result can be shorter than items and its
        // order is not tied to theirs.
        return SQLite.select()
            .from(CategorySetting::class.java)
            .where(PermissionLocalAdapter.idProperty.`in`(ids))
            .queryList()
            .map { Permission(it.typeValue, it.enabled) }
    }

    override suspend fun saveItems(items: List<Permission>) {
        val ids = items.map { it.id }
        // drop stored settings that are not in the new list
        SQLite.delete(CategorySetting::class.java)
            .where(PermissionLocalAdapter.idProperty.notIn(ids))
            .execute()

        // Each item is saved one at a time after the delete. DBFlow's save inserts a new row or
        // updates the one with the same id.
        items.forEach {
            CategorySetting(
                it.getPermissionType(),
                it.granted
            ).save()
        }

    }

}
