package dbtuning

/** Creates the monitored Database records listed under apto.databases in application.yml. */
class BootStrap {
    def grailsApplication

    def init = { servletContext ->
        Database.withTransaction {
            grailsApplication.config.getProperty('apto.databases', List, []).each { Map settings ->
                Map fields = new HashMap(settings)
                String typeName = fields.remove('dbType')
                DbType dbType = DbType.findByName(typeName) ?: new DbType(name: typeName, dbTypeImageURL: fields.remove('dbTypeImageURL')).save(failOnError: true)
                fields.remove('dbTypeImageURL')
                new Database(fields + [dbType: dbType]).save(failOnError: true)
            }
        }
    }
}
