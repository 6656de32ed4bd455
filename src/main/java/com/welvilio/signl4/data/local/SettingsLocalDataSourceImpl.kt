package com.welvilio.signl4.data.local

import com.welvilio.signl4.model.remote.CategorySetting
import com.welvilio.signl4.model.remote.PermissionLocalAdapter
import com.welvilio.signl4.model.Permission
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.repository.ItemStore
import d.b.a.a.f.e.p

class SettingsLocalDataSourceImpl : ItemStore {


    override suspend fun checkItem(item: PermissionType): Boolean {
        val subscription = p.c()
            .b(CategorySetting::class.java)
            .z(PermissionLocalAdapter.idProperty.c(item.value))
            .u()
        // A type with no stored row counts as false.
        return subscription?.isEnabled ?: false
    }

    override suspend fun mapItems(
        items: List<PermissionType>,
    ): List<Permission> {
        // Only types that have a stored row come back, so the result can be shorter than items and
        // in a different order.
        val ids = items.map { it.value }
        return p.c()
            .b(CategorySetting::class.java)
            .z(PermissionLocalAdapter.idProperty.j(ids))
            .s()
            .map { Permission(it.typeValue, it.isEnabled) }
    }

    override suspend fun saveItems(items: List<Permission>) {
        val ids = items.map { it.permissionId }
        // drop stored settings that are not in the new list
        p.b(CategorySetting::class.java)
            .z(PermissionLocalAdapter.idProperty.p(ids))
            .e()

        // Each item is written on its own, not as one batch.
        items.forEach {
            CategorySetting(
                it.permissionType,
                it.isGranted
            ).e()
        }

    }

}
