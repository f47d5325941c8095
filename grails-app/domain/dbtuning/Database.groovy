package dbtuning

/** A monitored Oracle database and how to reach it. */
class Database {
    String databaseName
    DbType dbType
    String dbHostname
    String host
    Integer port
    String serviceName
    String username
    String password
}
