// Stand-in for the DBFlow library class ITransaction, written from this app's calls.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Work run inside one database transaction (DatabaseDefinition.executeTransaction).
 */
public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
