/*
 * Routes /controller/action/id paths, so /APTO/healthCheck/1 runs healthCheck with id 1.
 */
package dbtuning

class UrlMappings {
    static mappings = {
        "/$controller/$action?/$id?(.$format)?" {}
    }
}
