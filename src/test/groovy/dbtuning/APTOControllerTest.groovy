/*
 * Boots the application once on a free port, adds two Database records and opens its own
 * connection to the H2 file the pages read. Each test empties every table, inserts the rows it
 * needs and checks the HTML an action renders. The tests address the added records as ids 2 and 3,
 * after the record at id 1, which must exist at start-up.
 */
package dbtuning

import grails.boot.GrailsApp
import groovy.sql.Sql
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.springframework.context.ConfigurableApplicationContext

import static org.junit.jupiter.api.Assertions.*

/** Starts the application on the Oracle stand-in (grails.env=stub) and reads its pages over HTTP. */
class APTOControllerTest {
    static ConfigurableApplicationContext context
    static Sql oracle

    @BeforeAll
    static void start() {
        // Port 0 lets the embedded server pick a free port; get reads the chosen port back from
        // the context.
        context = GrailsApp.run(Application, '--server.port=0')
        // GORM saves outside a web request need a session, which withTransaction provides.
        Database.withTransaction {
            // Reuses a type that already exists at start-up rather than creating one.
            DbType type = DbType.first()
            // The wrong password makes the connection fail with SQLException, which the error
            // tests read back through id 2.
            new Database(databaseName: 'DOWN', dbType: type, dbHostname: 'dbhost2', host: 'localhost', port: 1521,
                    serviceName: 'ORCL', username: 'system', password: 'wrong').save(failOnError: true)
            // The hostname N/A is what makes the pages print sql_id as plain text and drop the
            // Active Sessions link, as the id 3 tests check.
            new Database(databaseName: 'CLOUD', dbType: type, dbHostname: 'N/A', host: 'localhost', port: 1521,
                    serviceName: 'ORCL', username: 'system', password: 'manager').save(failOnError: true)
        }
        // AUTO_SERVER lets this connection and the application open the same H2 file at once.
        // MODE=Oracle accepts Oracle syntax such as SYSDATE, and INIT runs the schema script
        // whenever a connection opens.
        oracle = Sql.newInstance("jdbc:h2:./target/ORCL;MODE=Oracle;AUTO_SERVER=TRUE;INIT=RUNSCRIPT FROM 'stubs/oracle-schema.sql'", 'system', 'manager')
    }

    @AfterAll
    static void stop() {
        // Closes the test's own connection before the application context.
        oracle.close()
        context.close()
    }

    @BeforeEach
    void emptyStandIn() {
        // Empties every table in the PUBLIC schema before each test, so rows from one test can't
        // appear in another.
        oracle.rows("SELECT table_name FROM information_schema.tables WHERE table_schema = 'PUBLIC'").each {
            // Quoting keeps names such as V$SQL exactly as the catalog reports them.
            oracle.execute('DELETE FROM "' + it.table_name + '"')
        }
    }

    static String get(String path) {
        // URL.text sends a GET and reads the whole body; cookies go along only while a
        // CookieHandler is installed, as in the admin check.
        new URL("http://localhost:${context.webServer.port}$path").text
    }

    @Test
    void healthCheckComputesTablesFromRows() {
        // abc123 has 4 executions and 4000 gets, giving 1000 per execution, and 2,500,000 µs of
        // CPU, shown as 2.50; its larger gets sort it above def456.
        oracle.execute """INSERT INTO V\$SQL VALUES ('abc123', 0, 4, 4000, 100, 40, 2500000, 3000000, 'SCOTT', 'APP', SYSDATE, 'SELECT * FROM EMP', NULL),
            ('def456', 0, 1, 10, 0, 1, 1000, 1000, 'SCOTT', 'APP', SYSDATE, 'SELECT 1 FROM DEPT', NULL)"""
        oracle.execute """INSERT INTO V\$SQL_PLAN VALUES ('abc123', 0, 'TABLE ACCESS', 'FULL', 'SCOTT', 'EMP'),
            ('def456', 0, 'TABLE ACCESS', 'FULL', 'SCOTT', 'DEPT')"""
        // SCOTT (5 days ahead) and HR (already past) fall within 30 days; BOB (90 days ahead) does
        // not.
        oracle.execute "INSERT INTO DBA_USERS VALUES ('SCOTT', 'OPEN', SYSDATE + 5), ('HR', 'EXPIRED', SYSDATE - 1), ('BOB', 'OPEN', SYSDATE + 90)"
        oracle.execute "INSERT INTO DBA_USERS_WITH_DEFPWD VALUES ('SCOTT')"
        oracle.execute "INSERT INTO DBA_CONSTRAINTS VALUES ('SCOTT', 'FK_DEPT', 'R', 'EMP'), ('SCOTT', 'FK_MGR', 'R', 'EMP')"
        oracle.execute "INSERT INTO DBA_CONS_COLUMNS VALUES ('SCOTT', 'FK_DEPT', 'DEPTNO', 1), ('SCOTT', 'FK_MGR', 'MGR', 1)"
        // This index covers MGR at position 1, so FK_MGR drops out and only DEPTNO of FK_DEPT is
        // reported.
        oracle.execute "INSERT INTO DBA_IND_COLUMNS VALUES ('SCOTT', 'EMP', 'MGR', 1)"
        // The two TM rows sum to 2,000,000 µs, shown as 2.00 s; the other event doesn't count.
        oracle.execute "INSERT INTO V\$SYSTEM_EVENT VALUES ('enq: TM - contention', 1500000), ('enq: TM - contention', 500000), ('db file sequential read', 9000000)"
        // Three snapshots spread over two calendar days count as 2 days of history.
        oracle.execute "INSERT INTO DBA_HIST_SNAPSHOT VALUES (1, TIMESTAMP '2026-12-20 10:00:00', NULL), (2, TIMESTAMP '2026-12-20 11:00:00', NULL), (3, TIMESTAMP '2026-12-21 10:00:00', NULL)"
        oracle.execute "INSERT INTO DBA_AUTOTASK_CLIENT VALUES ('auto optimizer stats collection', 'ENABLED'), ('sql tuning advisor', 'DISABLED')"

        String page = get('/APTO/healthCheck/1')

        assertTrue(page.contains('<title>ORCL - Health Check</title>'))
        // Rows alternate even and odd classes starting with even; the sql_id link uses the record
        // id.
        assertTrue(page.contains('<tr class="even"><td>SCOTT.EMP</td><td><a href="/APTO/explain/1?sql_id=abc123">abc123</a></td><td>4</td><td>4000</td><td>100</td><td>40</td><td>2.50</td><td>3.00</td><td>1000</td>'))
        assertTrue(page.contains('<tr class="odd"><td>SCOTT.DEPT</td>'))
        assertTrue(page.contains('<tr class="even"><td>SCOTT</td><td>OPEN</td></tr>'))
        assertTrue(page.contains('<tr class="even"><td>HR</td><td>EXPIRED</td>'))
        // In the expiry table HR's earlier date sorts first, so SCOTT lands on the odd row.
        assertTrue(page.contains('<tr class="odd"><td>SCOTT</td><td>OPEN</td><td>'))
        assertFalse(page.contains('<td>BOB</td>'))
        assertTrue(page.contains('(TM enqueue wait: 2.00 s in 2 days of snapshots)'))
        assertTrue(page.contains('<td>SCOTT</td><td>EMP</td><td>DEPTNO</td><td>FK_DEPT</td>'))
        assertFalse(page.contains('<td>MGR</td>'))
        assertTrue(page.contains('<td>auto optimizer stats collection</td>'))
        assertFalse(page.contains('sql tuning advisor'))
    }

    @Test
    void healthCheckOmitsEmptyTablesAndShowsErrorsAlone() {
        // With every table empty, the page shows its heading but no table and no TM enqueue line.
        String page = get('/APTO/healthCheck/1')
        assertTrue(page.contains('<h1>Health Check: ORCL'))
        assertFalse(page.contains('<table>'))
        assertFalse(page.contains('TM enqueue'))

        // An unknown id renders only the error, without the heading.
        page = get('/APTO/healthCheck/99')
        assertTrue(page.contains('<div class="errors" role="alert">No monitored database with id 99</div>'))
        assertFalse(page.contains('<h1>'))

        // The DOWN record's refused login renders only the error as well.
        page = get('/APTO/healthCheck/2')
        assertTrue(page.contains('<div class="errors" role="alert">Database DOWN could not be reached or queried'))
        assertFalse(page.contains('<h1>'))
    }

    @Test
    void healthCheckPrintsSqlIdAsTextWhenHostnameIsNotAvailable() {
        // Only the listed columns are filled; the rest stay null.
        oracle.execute "INSERT INTO V\$SQL (SQL_ID, CHILD_NUMBER, EXECUTIONS, BUFFER_GETS) VALUES ('abc123', 0, 1, 1)"
        oracle.execute "INSERT INTO V\$SQL_PLAN VALUES ('abc123', 0, 'TABLE ACCESS', 'FULL', 'SCOTT', 'EMP')"
        String page = get('/APTO/healthCheck/3')
        assertTrue(page.contains('<td>SCOTT.EMP</td><td>abc123</td>'))
        assertFalse(page.contains('/APTO/explain/'))
    }

    @Test
    void topSysEventByHourRanksEventsWithinEachHour() {
        oracle.execute "INSERT INTO DBA_HIST_SNAPSHOT VALUES (1, NULL, TIMESTAMP '2026-12-20 10:00:00'), (2, NULL, TIMESTAMP '2026-12-20 11:00:00'), (3, NULL, TIMESTAMP '2026-12-20 12:00:00')"
        // Each tuple is a snapshot id followed by cumulative values for events A to E, stored as
        // waits ×10 and microseconds ×1,000,000. From snapshot 1 to 2, A waits 4 s over 40 waits
        // and ranks first; from 2 to 3, B rises by 6 and ranks first.
        [[1, 0, 0, 0, 0, 0], [2, 4, 3, 2, 1, 50], [3, 5, 9, 2, 3, 99]].each { snap ->
            ['A', 'B', 'C', 'D', 'E'].eachWithIndex { String event, int k ->
                oracle.execute('INSERT INTO DBA_HIST_SYSTEM_EVENT VALUES (?, ?, ?, ?, ?)',
                        [snap[0], event, event == 'E' ? 'Idle' : 'User I/O', snap[k + 1] * 10, snap[k + 1] * 1000000])
            }
        }

        String page = get('/APTO/topSysEventByHour/1')

        assertTrue(page.contains('<tr class="rank1"><td>2026-12-20 11</td><td>1</td><td>A</td><td>User I/O</td><td>4.00</td><td>40</td></tr>'))
        assertTrue(page.contains('<tr class="rank2"><td>2026-12-20 11</td><td>2</td><td>B</td>'))
        assertTrue(page.contains('<tr class="rank3"><td>2026-12-20 11</td><td>3</td><td>C</td>'))
        // Ranks beyond 3 fall back to the even and odd classes.
        assertTrue(page.contains('<tr class="odd"><td>2026-12-20 11</td><td>4</td><td>D</td><td>User I/O</td><td>1.00</td><td>10</td></tr>'))
        assertTrue(page.contains('<tr class="rank1"><td>2026-12-20 12</td><td>1</td><td>B</td><td>User I/O</td><td>6.00</td><td>60</td></tr>'))
        assertTrue(page.contains('<tr class="rank2"><td>2026-12-20 12</td><td>2</td><td>D</td>'))
        // C's delta in the third hour is 0, so it ranks fourth behind A's 1.
        assertTrue(page.contains('<tr class="odd"><td>2026-12-20 12</td><td>4</td><td>C</td>'))
        // E belongs to the Idle wait class and is excluded.
        assertFalse(page.contains('<td>E</td>'))
        assertTrue(page.contains('href="/APTO/activeSessions/1"'))
    }

    @Test
    void topSysEventByHourHostnameNotAvailableAndErrors() {
        // For the N/A hostname, the Active Sessions item reads not available instead of a link.
        String page = get('/APTO/topSysEventByHour/3')
        assertTrue(page.contains('<li>Active Sessions: not available</li>'))
        assertFalse(page.contains('/APTO/activeSessions/'))

        page = get('/APTO/topSysEventByHour/99')
        assertTrue(page.contains('<div class="errors" role="alert">No monitored database with id 99</div>'))
        assertFalse(page.contains('<table>'))
    }

    @Test
    void performanceReportComputesTablesAndChartsFromRows() {
        oracle.execute "INSERT INTO DBA_HIST_SNAPSHOT VALUES (1, NULL, TIMESTAMP '2026-12-20 10:00:00'), (2, NULL, TIMESTAMP '2026-12-20 11:00:00')"
        oracle.execute "INSERT INTO DBA_HIST_SYSMETRIC_SUMMARY VALUES (1, 'Average Active Sessions', 1.5), (2, 'Average Active Sessions', 2.25), (2, 'CPU Usage Per Sec', 30)"
        // abc123 sums to 5 executions, 4.50 s CPU, 6.00 s elapsed, 800 gets, 15 disk reads, 50
        // rows and 1.50 s I/O wait over two snapshots. def456 has the null module, shown as
        // (none).
        oracle.execute """INSERT INTO DBA_HIST_SQLSTAT VALUES (1, 'abc123', 'APP', 'SCOTT', 2, 3000000, 4000000, 500, 10, 20, 1000000),
            (2, 'abc123', 'APP', 'SCOTT', 3, 1500000, 2000000, 300, 5, 30, 500000), (2, 'def456', NULL, 'HR', 1, 1000000, 9000000, 50, 900, 1, 7000000)"""
        // u1 and u2 share one signature, so their group shows 2 statements, 5 executions, 30 gets
        // and 1.50 s CPU, with u2 as the larger text and sql_id. u3 stands alone and is left out.
        oracle.execute """INSERT INTO V\$SQL (SQL_ID, EXECUTIONS, BUFFER_GETS, CPU_TIME, PARSING_SCHEMA_NAME, SQL_TEXT, FORCE_MATCHING_SIGNATURE)
            VALUES ('u1', 2, 10, 1000000, 'SCOTT', 'SELECT * FROM EMP WHERE EMPNO = 1', 77), ('u2', 3, 20, 500000, 'SCOTT', 'SELECT * FROM EMP WHERE EMPNO = 2', 77),
            ('u3', 1, 5, 0, 'HR', 'SELECT 1 FROM DUAL', 88)"""
        // Only the DEFAULT pool is read, so the KEEP row must not appear.
        oracle.execute "INSERT INTO V\$DB_CACHE_ADVICE VALUES ('DEFAULT', 512, 0.5, 1.8, 90000), ('DEFAULT', 1024, 1, 1, 50000), ('KEEP', 64, 1, 1, 7)"

        String page = get('/APTO/performanceReport/1')
        assertTrue(page.contains('var perfReportSysmetrics = [["2026-12-20 10:00",1.5],["2026-12-20 11:00",2.25]];'))
        assertTrue(page.contains('var topCPUSQL = [["abc123",4.50],["def456",1.00]];'))
        assertTrue(page.contains('var topIOSQL = [["def456",900],["abc123",15]];'))
        assertTrue(page.contains('var moduleCPU = [["APP",4.50],["(none)",1.00]];'))
        assertTrue(page.contains('<tr class="even"><td>1</td><td><a href="/APTO/explain/1?sql_id=abc123">abc123</a></td><td>APP</td><td>SCOTT</td><td>5</td><td>4.50</td><td>6.00</td><td>800</td><td>15</td><td>50</td><td>1.50</td></tr>'))
        // The same sql_id ranks second by disk reads in the I/O table.
        assertTrue(page.contains('<tr class="odd"><td>2</td><td><a href="/APTO/explain/1?sql_id=abc123">abc123</a></td>'))
        assertTrue(page.contains('<td>1</td><td>2</td><td>5</td><td>30</td><td>1.50</td><td>SCOTT</td><td>SELECT * FROM EMP WHERE EMPNO = 2</td><td><a href="/APTO/explain/1?sql_id=u2">u2</a></td>'))
        assertFalse(page.contains('sql_id=u3'))
        assertTrue(page.contains('<tr class="even"><td>512</td><td>0.5</td><td>1.8</td><td>90000</td></tr>'))
        assertFalse(page.contains('<td>64</td>'))
        assertTrue(page.contains('Last snapshot: 2026-12-20 11:00:00'))
        assertTrue(page.contains('href="/APTO/healthCheck/1"'))
        assertFalse(page.contains('Edit Database'))
    }

    @Test
    void performanceReportCloudDatabaseAdminEditLinkAndErrors() {
        // A PDB with a cloud identity makes the page show sql_id as text and drop the health check
        // link.
        oracle.execute "INSERT INTO V\$PDBS VALUES ('{\"service\": \"cloud\"}')"
        oracle.execute "INSERT INTO DBA_HIST_SQLSTAT (SNAP_ID, SQL_ID, CPU_TIME_DELTA) VALUES (1, 'abc123', 1000000)"
        String page = get('/APTO/performanceReport/1')
        assertTrue(page.contains('<td>abc123</td>'))
        assertFalse(page.contains('/APTO/explain/'))
        assertFalse(page.contains('/APTO/healthCheck/'))

        // The cookie manager keeps the session cookie from the login, so the next get is signed
        // in; it is removed in finally so later requests stay anonymous.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL))
        try {
            HttpURLConnection login = new URL("http://localhost:${context.webServer.port}/login/authenticate").openConnection() as HttpURLConnection
            login.requestMethod = 'POST'
            login.doOutput = true
            // Redirects aren't followed, so the login's own 302 response is what gets checked.
            login.instanceFollowRedirects = false
            login.outputStream.withWriter { it << 'username=admin&password=change-me' }
            assertEquals(302, login.responseCode)
            // Only a signed-in admin sees the edit link, which the anonymous request earlier did
            // not get.
            assertTrue(get('/APTO/performanceReport/1').contains('<a href="/database/edit/1"'))
        } finally {
            CookieHandler.setDefault(null)
        }

        // The error page for the unreachable record renders no table.
        page = get('/APTO/performanceReport/2')
        assertTrue(page.contains('<div class="errors" role="alert">Database DOWN could not be reached or queried'))
        assertFalse(page.contains('<table>'))
    }
}
