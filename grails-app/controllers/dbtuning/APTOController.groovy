/*
 * Serves tuning pages about one monitored Oracle database. Each action gives its view name and a
 * query closure to monitored, which loads the Database record and opens a JDBC connection built
 * from the apto.jdbcUrl pattern. It then renders the view with the record plus the map the closure
 * returns, and closes the connection. The closures read dictionary, v$ and AWR history views and
 * turn the rows into table lists or, for charts, JSON arrays.
 */
package dbtuning

import groovy.sql.Sql

import static groovy.json.JsonOutput.toJson

import java.sql.SQLException

/** Pages about one monitored database, computed by SQL on its dictionary and performance views. */
class APTOController {

    /**
     * Full scans leave out SYS and SYSTEM objects. The gets-per-execution column divides by at
     * least 1, so 4000 buffer gets over 4 executions show 1000 and a statement with 0 executions
     * can't divide by zero. Expiring users have an expiry date within 30 days, past dates
     * included; a null expiry date fails the comparison and drops out.
     */
    def healthCheck(Long id) {
        // The unindexed foreign-key check needs an index column with the same table, column name
        // and position. The TM and snapshot queries aggregate without GROUP BY, so firstRow always
        // gets one row, and NVL turns a missing event into 0.
        monitored(id, 'healthCheck') { Database database, Sql sql ->
            [fullScan: sql.rows('''
                SELECT p.object_owner || '.' || p.object_name, s.sql_id, s.executions, s.buffer_gets, s.disk_reads,
                       s.rows_processed, ROUND(s.cpu_time / 1000000, 2), ROUND(s.elapsed_time / 1000000, 2),
                       ROUND(s.buffer_gets / GREATEST(s.executions, 1)), s.parsing_schema_name, s.module,
                       s.last_active_time, SUBSTR(s.sql_text, 1, 100)
                FROM v$sql_plan p JOIN v$sql s ON s.sql_id = p.sql_id AND s.child_number = p.child_number
                WHERE p.operation = ? AND p.options = ? AND p.object_owner NOT IN (?, ?)
                ORDER BY s.buffer_gets DESC''', ['TABLE ACCESS', 'FULL', 'SYS', 'SYSTEM']),
             defPwdUsers: sql.rows('''
                SELECT u.username, u.account_status FROM dba_users u
                JOIN dba_users_with_defpwd d ON d.username = u.username ORDER BY u.username'''),
             expireUsers: sql.rows('''
                SELECT username, account_status, expiry_date FROM dba_users
                WHERE expiry_date < SYSDATE + CAST(? AS NUMBER) ORDER BY expiry_date''', [30]),
             unindexedColumnData: sql.rows('''
                SELECT c.owner, c.table_name, cc.column_name, c.constraint_name
                FROM dba_constraints c JOIN dba_cons_columns cc ON cc.owner = c.owner AND cc.constraint_name = c.constraint_name
                WHERE c.constraint_type = ? AND NOT EXISTS (SELECT 1 FROM dba_ind_columns i
                    WHERE i.table_owner = c.owner AND i.table_name = c.table_name
                    AND i.column_name = cc.column_name AND i.column_position = cc.position)
                ORDER BY 1, 2, 3''', ['R']),
             tmWaitTime: sql.firstRow('''
                SELECT ROUND(NVL(SUM(time_waited_micro), 0) / 1000000, 2) FROM v$system_event WHERE event = ?''',
                ['enq: TM - contention'])[0],
             snapHistoryDays: sql.firstRow('SELECT COUNT(DISTINCT TRUNC(begin_interval_time)) FROM dba_hist_snapshot')[0],
             autoTask: sql.rows('SELECT client_name FROM dba_autotask_client WHERE status = ? ORDER BY 1', ['ENABLED'])]
        }
    }

    /**
     * Each top list sorts inside the subquery and limits with ROWNUM outside it, because Oracle
     * assigns ROWNUM before ORDER BY within one query; the outer ROWNUM then numbers the ranks
     * from 1.
     */
    def performanceReport(Long id) {
        // Null modules group as (none), and that value is bound twice because the GROUP BY
        // expression must match the selected one. Unbound SQL groups statements by a non-zero
        // force-matching signature and keeps groups of more than one sql_id.
        monitored(id, 'performanceReport') { Database database, Sql sql ->
            List topCPU = sql.rows(TOP_SQL + 'cpu DESC) t WHERE ROWNUM <= ?', [10])
            // Row index 1 is sql_id, 3 the CPU seconds and 6 the disk reads, which the chart pairs
            // take; 3,000,000 plus 1,500,000 µs of CPU for one sql_id charts as 4.50.
            List topIO = sql.rows(TOP_SQL + 'disk_reads DESC) t WHERE ROWNUM <= ?', [10])
            // This string is double-quoted, so the $ of v$pdbs is escaped; COUNT of cloud_identity
            // counts only non-null values, giving Y when any PDB has one.
            [CLOUD_DB: sql.firstRow("SELECT CASE WHEN COUNT(cloud_identity) > 0 THEN 'Y' ELSE 'N' END FROM v\$pdbs")[0],
             perfReportSysmetrics: toJson(metric(sql, 'Average Active Sessions')),
             perfReportCPU: toJson(metric(sql, 'CPU Usage Per Sec')),
             perfReportIO: toJson(metric(sql, 'I/O Megabytes per Second')),
             topCPUSQL: toJson(topCPU.collect { [it[1], it[3]] }),
             topIOSQL: toJson(topIO.collect { [it[1], it[6]] }),
             moduleCPU: toJson(sql.rows('''
                SELECT NVL(module, ?), ROUND(SUM(cpu_time_delta) / 1000000, 2) FROM dba_hist_sqlstat
                GROUP BY NVL(module, ?) ORDER BY 2 DESC''', ['(none)', '(none)']).collect { [it[0], it[1]] }),
             topCPUSQLTable: topCPU,
             topIOSQLTable: topIO,
             unboundSQL: sql.rows('''
                SELECT COUNT(DISTINCT sql_id), SUM(executions), SUM(buffer_gets), ROUND(SUM(cpu_time) / 1000000, 2),
                       MAX(parsing_schema_name), MAX(SUBSTR(sql_text, 1, 100)), MAX(sql_id)
                FROM v$sql WHERE force_matching_signature <> ? GROUP BY force_matching_signature
                HAVING COUNT(DISTINCT sql_id) > ? ORDER BY 1 DESC, 2 DESC''', [0, 1]),
             cacheAdvice: sql.rows('''
                SELECT size_for_estimate, size_factor, estd_physical_read_factor, estd_physical_reads
                FROM v$db_cache_advice WHERE name = ? ORDER BY size_for_estimate''', ['DEFAULT']),
             LAST_SNAPSHOT: sql.firstRow('SELECT MAX(end_interval_time) FROM dba_hist_snapshot')[0]]
        }
    }

    /** Top SQL over the snapshot history; the caller appends the sort column and the row limit. */
    private static final String TOP_SQL = '''
        SELECT ROWNUM, t.* FROM (
            SELECT sql_id, SUM(executions_delta), ROUND(SUM(cpu_time_delta) / 1000000, 2) cpu,
                   ROUND(SUM(elapsed_time_delta) / 1000000, 2), SUM(buffer_gets_delta), SUM(disk_reads_delta) disk_reads,
                   SUM(rows_processed_delta), ROUND(SUM(iowait_delta) / 1000000, 2), MAX(module), MAX(parsing_schema_name), sql_id link_text
            FROM dba_hist_sqlstat GROUP BY sql_id ORDER BY '''

    /** One system metric over the snapshot history, as [snapshot end, average] pairs. */
    private static List metric(Sql sql, String name) {
        // Times are cut to the minute and ordered by snapshot id; a metric without rows yields an
        // empty list, which toJson writes as [].
        sql.rows('''
            SELECT TO_CHAR(s.end_interval_time, 'YYYY-MM-DD HH24:MI'), ROUND(m.average, 2)
            FROM dba_hist_sysmetric_summary m JOIN dba_hist_snapshot s ON s.snap_id = m.snap_id
            WHERE m.metric_name = ? ORDER BY s.snap_id''', [name]).collect { [it[0], it[1]] }
    }

    /**
     * AWR wait figures are cumulative, so LAG over each event's snapshots turns them into
     * per-interval deltas, and each event's first snapshot gives a null delta that is dropped.
     * Deltas are summed per hour and ranked by time waited within that hour, with Idle waits
     * excluded. RANK gives ties the same rank, so an hour may list more than 10 rows.
     */
    def topSysEventByHour(Long id) {
        monitored(id, 'topSysEventByHour') { Database database, Sql sql ->
            [tableData: sql.rows('''
                SELECT snap_hour, rnk, event_name, wait_class, ROUND(waited / 1000000, 2), waits FROM (
                    SELECT snap_hour, event_name, wait_class, SUM(dt) waited, SUM(dw) waits,
                           RANK() OVER (PARTITION BY snap_hour ORDER BY SUM(dt) DESC) rnk
                    FROM (SELECT TO_CHAR(s.end_interval_time, 'YYYY-MM-DD HH24') snap_hour, e.event_name, e.wait_class,
                                 e.time_waited_micro - LAG(e.time_waited_micro) OVER (PARTITION BY e.event_name ORDER BY e.snap_id) dt,
                                 e.total_waits - LAG(e.total_waits) OVER (PARTITION BY e.event_name ORDER BY e.snap_id) dw
                          FROM dba_hist_system_event e JOIN dba_hist_snapshot s ON s.snap_id = e.snap_id
                          WHERE e.wait_class <> ?)
                    WHERE dt IS NOT NULL GROUP BY snap_hour, event_name, wait_class)
                WHERE rnk <= ? ORDER BY snap_hour, rnk''', ['Idle', 10]).collect { row ->
                // Oracle hands the rank over as a BigDecimal, on which the page's % can't run
                List columns = row.values() as List
                columns[1] = columns[1] as Integer
                // Each row stays a list in select order: hour, rank, event, wait class, seconds
                // waited, waits.
                columns
            }]
        }
    }

    /**
     * Renders the view with the model that query computes on the monitored database of the given id,
     * or with flash.errors when the record is unknown or its database can't be reached or queried.
     */
    private monitored(Long id, String view, Closure<Map> query) {
        // An unknown id renders the view with an empty Database, so the page still gets a database
        // object, and no connection is opened.
        Database database = Database.get(id)
        if (!database) {
            flash.errors = "No monitored database with id ${id}"
            return render(view: view, model: [database: new Database()])
        }
        Sql sql = null
        try {
            // The configured pattern receives host, port and service name in that order.
            String url = String.format(grailsApplication.config.getProperty('apto.jdbcUrl'), database.host, database.port, database.serviceName)
            sql = Sql.newInstance(url, database.username, database.password)
            // The closure's map is added after database, so a key of the same name would replace
            // the record.
            render(view: view, model: [database: database] + query(database, sql))
        } catch (SQLException e) {
            // Only SQLException is caught, so a refused login and a failing query end here alike;
            // other exceptions pass on.
            flash.errors = "Database ${database.databaseName} could not be reached or queried: ${e.message}"
            render(view: view, model: [database: database])
        } finally {
            // sql is still null when the connection couldn't be opened, hence ?. before close.
            sql?.close()
        }
    }
}
