/*
 * Brings the stored Orion alarm record with the same UUID into line with the given alarm record,
 * or appends the record when none is stored yet. All work runs under the database's
 * exclusive-access mutex on one session with auto-commit off, so record fields, facet rows,
 * source-order rows and alarm class counters are committed together, or rolled back when a runtime
 * exception escapes. The old state's counts are first subtracted from its alarm class, and the new
 * state's counts are added at the end to whichever class the record then belongs to. Facets and
 * source orderings are rewritten only when they differ from what is stored.
 */
package com.tridium.alarmOrion.transactions;

import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.PropertyValue;

import java.io.IOException;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmFacetName;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.data.DataUtil;
import javax.baja.naming.BOrdList;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.util.ICoalesceable;

/**
 * A queued transaction that writes one alarm record's new state; it coalesces with other updates
 * keyed on the same record UUID.
 */
public class UpdateAlarmRecord
  extends AlarmRecordTransaction
  implements ICoalesceable
{
  /**
   * Incoming record holding the desired state; its UUID is both the database lookup key and the
   * coalesce key.
   */
  protected BAlarmRecord alarmRecord;

  public UpdateAlarmRecord(BAlarmRecord alarmRecord) {
    this.alarmRecord = alarmRecord;
  }

  /**
   * Returns the argument unchanged, so the other pending update replaces this one rather than
   * merging with it.
   */
  @Override
  public ICoalesceable coalesce(ICoalesceable c) {
    return c;
  }

  /**
   * Two updates coalesce only when their records share a UUID.
   */
  @Override
  public Object getCoalesceKey() {
    return alarmRecord.getUuid();
  }

  @Override
  public void doRun() {
    BOrionAlarmService  service  = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);
    BOrionAlarmDatabase database = (BOrionAlarmDatabase)service.getAlarmDb();
    

    // Other transactions that lock the same mutex, such as the database resize, cannot interleave
    // with this read-modify-write of counters and rows.
    synchronized (database.exclusiveAccessMutex) {

      OrionSession session = null;
      // The connection is closed by try-with-resources after the commit or the rollback has run.
      try (OrionAlarmDbConnection conn = (OrionAlarmDbConnection)database.getDbConnection(null)) {
        session = conn.getOrionSession();
        // set this to manual commit, we will control the commit point
        session.setAutoCommit(false);

        // A null result means nothing is stored under this UUID yet.
        BOrionAlarmRecord orionAlarmDbRecord = conn.getOrionRecord(alarmRecord.getUuid(), session);

        // No existing record
        if (orionAlarmDbRecord  == null) {
          // Go ahead and append it
          new AppendAlarmRecord(alarmRecord).run();
        }
        // Keep moving...
        else {
          // Stored (old) state rebuilt from the database; every "changed?" test below compares it
          // with the incoming record.
          BAlarmRecord orionAlarmRecord = orionAlarmDbRecord.getAlarmRecord(session);

          BOrionAlarmClass alarmClass = orionAlarmDbRecord.resolveAlarmClass(session);
          // Subtracts the old record's contribution from its class counters; the matching
          // increments near the end add it back from the new state. Example: total 10, unacked 3,
          // old record unacked, new record acknowledged; after both steps total stays 10 and
          // unacked becomes 2.
          alarmClass.setTotalAlarmCount(alarmClass.getTotalAlarmCount() - 1);

          if (!orionAlarmRecord.isAcknowledged()) {
            alarmClass.setUnackedAlarmCount(alarmClass.getUnackedAlarmCount() - 1);
          }
          if (!orionAlarmRecord.isNormal()) {
            alarmClass.setInAlarmCount(alarmClass.getInAlarmCount() - 1);
          }
          if (orionAlarmRecord.isOpen()) {
            alarmClass.setOpenAlarmCount(alarmClass.getOpenAlarmCount() - 1);
          }

          // Update...
          orionAlarmDbRecord.setTimestamp        (alarmRecord.getTimestamp());
          orionAlarmDbRecord.setSourceState      (alarmRecord.getSourceState());
          orionAlarmDbRecord.setAckState         (alarmRecord.getAckState());
          orionAlarmDbRecord.setAckRequired      (alarmRecord.getAckRequired());
          orionAlarmDbRecord.setPriority         (alarmRecord.getPriority());
          orionAlarmDbRecord.setNormalTime       (alarmRecord.getNormalTime());
          orionAlarmDbRecord.setAckTime          (alarmRecord.getAckTime());
          orionAlarmDbRecord.setUserAccount      (alarmRecord.getUser());
          orionAlarmDbRecord.setAlarmTransition  (alarmRecord.getAlarmTransition());
          // The alarm class, facets and source are not set here; each is compared with the stored
          // state and written separately below.
          orionAlarmDbRecord.setLastUpdate       (alarmRecord.getLastUpdate());
  
          // On a class change the old class, already decremented, is saved now; the later
          // increments then go to the new class. Example: old class total 5, new class total 2,
          // giving 4 and 3.
          if (!alarmRecord.getAlarmClass().equals(orionAlarmRecord.getAlarmClass())) {
            // Update the current classes
            session.update(alarmClass);
  
            // Get the new class
            alarmClass = BOrionAlarmClass.get(alarmRecord.getAlarmClass(), session);
            orionAlarmDbRecord.setAlarmClass(BRef.make(alarmClass));
          }
  
          // Only update the facets if different, prevents extra checks plus all the extra overhead a bulk delete/insert
          // entails...
          if (!alarmRecord.getAlarmData().equivalent(orionAlarmRecord.getAlarmData())) {
  
            // Put alarm facets in
            String[] alarmFacetKeys = alarmRecord.getAlarmData().list();
  
            // Working copy of the stored facets; each new key is removed from it as the loop
            // passes, so the keys left afterwards are stored facets missing from the new data, and
            // their rows are deleted.
            BFacets orionAlarmFacets = orionAlarmRecord.getAlarmData();
  
            // for each facet, determine if it exists, if so update, else insert
            BatchStatement facetInserter = session.batchInsert(BOrionAlarmFacetValue.ORION_TYPE);
            // The three batches only collect rows here; they run through execute after the loop.
            BatchStatement facetUpdater  = session.batchUpdate(BOrionAlarmFacetValue.ORION_TYPE);
            BatchStatement facetDeleter  = session.batchDelete(BOrionAlarmFacetValue.ORION_TYPE);
  
            for (int i=0; i < alarmFacetKeys.length; i++) {
  
              // A null stored value means the key is new and goes straight to the insert branch; a
              // stored value equivalent to the new one is left untouched.
              BObject obj = orionAlarmFacets.get(alarmFacetKeys[i]);
  
              BOrionAlarmFacetValue orionAlarmData = null;
  
              // This facet key (facet name) is present in original, new facets will always have keys
              if (obj != null) {
  
                // Cheaper to check equality of values first, no trips to db
                if (alarmRecord.getAlarmData().get(alarmFacetKeys[i]) != null && !obj.equivalent(alarmRecord.getAlarmData().get(alarmFacetKeys[i]))) {
                  OrionCursor cursor = null;
                  try {
                    // Finds the stored value row by record and facet name; if no row exists even
                    // though the stored facets list the key, the value is inserted instead.
                    cursor = session.select(
                      BOrionAlarmFacetValue.ORION_TYPE,
  
                      // the alarm record
                      new PropertyValue(BOrionAlarmFacetValue.alarm,
                        BRef.make(orionAlarmDbRecord)),
  
                      new PropertyValue(BOrionAlarmFacetValue.facetName,
                        BRef.make(BOrionAlarmFacetName.get(alarmFacetKeys[i], session)))
                    );

                    if (cursor.next()) {
                      // For all serialization exceptions... Make String HERE!
                      try {
                        String encodedValue;
                        BObject value = alarmRecord.getAlarmData().get(alarmFacetKeys[i]);

                        try {
                          // An IOException is wrapped so that the surrounding catch logs it and
                          // skips only this facet.
                          encodedValue = DataUtil.marshal(value);
                        }
                        catch (IOException ioe) {
                          throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " can not be marshalled.", ioe);
                        }

                        // Uses the value column's width facet, defaulting to 0 when it is absent.
                        // Example: width 256 and a 300-character encoding throw here, so the facet
                        // is logged and skipped while the rest of the update continues.
                        int max = BOrionAlarmFacetValue.value.getFacets().geti("width", 0);
                        if (encodedValue.length() > max) {
                          throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " too big, " +
                            encodedValue.length() + ">" + max);
                        }

                        orionAlarmData = (BOrionAlarmFacetValue)cursor.get();
                        orionAlarmData.setValue(encodedValue);

                        // The changed row is only queued; it is written when the updater executes.
                        facetUpdater.add(orionAlarmData);

                        // Should only be zero or one
                        if (cursor.next()) {
                          // A second matching row for the same record and facet name raises this
                          // error after the first row has already been queued for update; the
                          // catch below only logs it.
                          throw new BajaRuntimeException("Multiple values defined found for facet " +
                            alarmFacetKeys[i] + ", should only be one.");
                        }
                      } catch (Exception e) {
                        // Facet failures are logged and not rethrown, so they never roll back the
                        // record update.
                        if (BOrionAlarmService.logger.isLoggable(Level.WARNING))
                          BOrionAlarmService.logger.log(Level.WARNING, "Unable to save alarm facet", e);
                      }
                    } else {
                      // Facet not in db yet, add
                      // For all serialization exceptions... Make String HERE!
                      try {
                        String encodedValue;
                        BObject value = alarmRecord.getAlarmData().get(alarmFacetKeys[i]);

                        try {
                          // Same marshal and width checks as the update branch, for a key whose
                          // stored value exists but has no row.
                          encodedValue = DataUtil.marshal(value);
                        }
                        catch (IOException ioe) {
                          throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " can not be marshalled.", ioe);
                        }

                        int max = BOrionAlarmFacetValue.value.getFacets().geti("width", 0);
                        if (encodedValue.length() > max) {
                          throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " too big, " +
                            encodedValue.length() + ">" + max);
                        }

                        // Builds a new value row linked to this record and to the facet name.
                        orionAlarmData = BOrionAlarmFacetValue.make(alarmFacetKeys[i], 
                          encodedValue,
                          orionAlarmDbRecord,
                          session);

                        facetInserter.add(orionAlarmData);

                      } catch (Exception e) {
                        if (BOrionAlarmService.logger.isLoggable(Level.WARNING))
                          BOrionAlarmService.logger.log(Level.WARNING, "Unable to save alarm facet", e);
                      }
                    }
                  }
                  finally {
                    if (cursor != null) {
                      cursor.close();
                    }
                  }
                }
              } else {
                // New facet, insert it
                BObject value = alarmRecord.getAlarmData().get(alarmFacetKeys[i]);

                // For all serialization exceptions... Make String HERE!
                try {
                  String encodedValue;

                  try {
                    // Same marshal and width checks as the other branches, for a key absent from
                    // the stored facets.
                    encodedValue = DataUtil.marshal(value);
                  }
                  catch (IOException ioe) {
                    throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " can not be marshalled.", ioe);
                  }

                  int max = BOrionAlarmFacetValue.value.getFacets().geti("width", 0);
                  if (encodedValue.length() > max) {
                    throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " too big, " +
                      encodedValue.length() + ">" + max);
                  }

                  orionAlarmData = BOrionAlarmFacetValue.make(alarmFacetKeys[i],
                    encodedValue,
                    orionAlarmDbRecord,
                    session);

                  // Queued only; the row is written when the inserter executes after the loop.
                  facetInserter.add(orionAlarmData);

                } catch (Exception e) {
                  if (BOrionAlarmService.logger.isLoggable(Level.WARNING))
                    BOrionAlarmService.logger.log(Level.WARNING, "Unable to save alarm facet", e);
                }
              }

              // Remove
              orionAlarmFacets = BFacets.makeRemove(orionAlarmFacets, alarmFacetKeys[i]);
            }

            // Inserts and updates run before the deletes below; all three batches belong to the
            // same uncommitted transaction.
            facetInserter.execute();
            facetUpdater.execute();

            // Now, remove old facets that are no longer present in the current facets list
            String[] orionAlarmFacetKeys = orionAlarmFacets.list();

            // Each remaining key was stored before but is absent from the new facets, so all its
            // value rows are removed.
            for (int i = 0; i < orionAlarmFacetKeys.length; i++) {
              OrionCursor cursor = null;
              try {
                cursor = session.select(
                  BOrionAlarmFacetValue.ORION_TYPE,

                  // the alarm record
                  new PropertyValue(BOrionAlarmFacetValue.alarm,
                    BRef.make(orionAlarmDbRecord)),

                  // only the current facet
                  new PropertyValue(BOrionAlarmFacetValue.facetName,
                    BRef.make(BOrionAlarmFacetName.get(orionAlarmFacetKeys[i], session)))
                );

                // select the keys for this facet, and delete them
                if (cursor.next()) {
                  // Every matching row is queued for deletion, duplicates included.
                  do {
                    facetDeleter.add((BOrionAlarmFacetValue) cursor.get());

                  } while (cursor.next());

                  // this value should only be one tall, more's bad since they should be unique
                }
              }
              finally {
                if (cursor != null) {
                  cursor.close();
                }
              }
            }

            // execute the delete statements
            facetDeleter.execute();
          }
  
          // Only update if changed
          if (!orionAlarmRecord.getSource().equivalent(alarmRecord.getSource())) {
  
            // Remove old source orderings and reinsert
            session.delete(BOrionAlarmSourceOrder.ORION_TYPE, Predicates.eq(BOrionAlarmSourceOrder.alarm, BRef.make(orionAlarmDbRecord)));
  
            // Insert the new source orderings...
            BatchStatement sourceInserter = session.batchInsert(BOrionAlarmSourceOrder.ORION_TYPE);
            // All old source-order rows are deleted first; each ord is then reinserted with its
            // index as the order position, so the source list can be rebuilt in the same order.
            BOrdList alarmSource = alarmRecord.getSource();
            for (int i=0; i < alarmSource.size(); i++) {
              BOrionAlarmSourceOrder orionAlarmSource;
              orionAlarmSource = BOrionAlarmSourceOrder.make(alarmSource.get(i),
                i,
                orionAlarmDbRecord,
                session);

              sourceInserter.add(orionAlarmSource);
            }

            // Force insert...
            sourceInserter.execute();
          }
  
          // Update the record...
          session.update(orionAlarmDbRecord);
  
          // Update statistics...
          alarmClass.setTotalAlarmCount(alarmClass.getTotalAlarmCount() + 1);
          // Adds the new state's contribution to the current class, which is the new class if the
          // class changed above.
          if (!alarmRecord.isAcknowledged()) {
            alarmClass.setUnackedAlarmCount(alarmClass.getUnackedAlarmCount() + 1);
          }
          if (!alarmRecord.isNormal()) {
            alarmClass.setInAlarmCount(alarmClass.getInAlarmCount() + 1);
          }
          if (alarmRecord.isOpen()) {
            alarmClass.setOpenAlarmCount(alarmClass.getOpenAlarmCount() + 1);
          }
  
          // Save the statistics
          session.update(alarmClass);
        }

        // commit all changes
        session.commit();
      }
      catch (RuntimeException e) {
        // The session is null only if getting it failed; rollback discards the record, facet,
        // source and counter changes together.
        if (session != null) {
          session.rollback();
        }

        // The error is logged with the record UUID and not rethrown, so the caller of the
        // transaction sees no failure.
        BOrionAlarmDatabase.log.log(Level.SEVERE, "Unable to update record " + alarmRecord.getUuid(), e);
      }
    }

  }
}
