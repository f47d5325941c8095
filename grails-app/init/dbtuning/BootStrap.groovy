/*
 * Inside one transaction, saves a Database for each apto.databases entry and a User for each
 * apto.users entry, using failOnError so a bad entry throws. Types and roles are first looked up
 * by name and created only when missing.
 */
package dbtuning

/** Creates the monitored Database records and the users listed under apto in application.yml. */
class BootStrap {
    def grailsApplication
    def passwordEncoder

    def init = { servletContext ->
        Database.withTransaction {
            grailsApplication.config.getProperty('apto.databases', List, []).each { Map settings ->
                Map fields = new HashMap(settings)
                String typeName = fields.remove('dbType')
                // dbType and dbTypeImageURL are taken out of a copy of the entry before the rest
                // is bound to Database; the image URL is used only when a new type is created.
                DbType dbType = DbType.findByName(typeName) ?: new DbType(name: typeName, dbTypeImageURL: fields.remove('dbTypeImageURL')).save(failOnError: true)
                fields.remove('dbTypeImageURL')
                new Database(fields + [dbType: dbType]).save(failOnError: true)
            }
            grailsApplication.config.getProperty('apto.users', List, []).each { Map settings ->
                User user = new User(username: settings.username, password: passwordEncoder.encode(settings.password))
                settings.roles.each { String authority -> user.addToAuthorities(Role.findByAuthority(authority) ?: new Role(authority: authority).save(failOnError: true)) }
                user.save(failOnError: true)
            }
        }
    }
}
