/*
 * Renders an HTML page about one database's top system events by hour, reading `database`,
 * `flash.errors` and `tableData` from the page model. The head section names the "main" layout and
 * builds the title from the database name. In the body, a set `flash.errors` replaces the whole
 * page content with the error block. Otherwise the body prints navigation links and a table with
 * one row per `tableData` entry. Static markup comes from numbered HTML parts, and each sitemesh
 * capture tag receives its section as a closure.
 */
package unnamed

import org.grails.gsp.GroovyPage

class gsp_ORACLE_PERF_TUNING_TOOLKIT_APTOtopSysEventByHour_gsp extends GroovyPage {
    /**
     * Returns the view path that identifies this page.
     */
    public String getGroovyPageFileName() { "/WEB-INF/grails-app/views/APTO/topSysEventByHour.gsp" }
    public Object run() {
        Writer out = getOut()
        Writer expressionOut = getExpressionOut()
        registerSitemeshPreprocessMode()
        printHtmlPart(0)
        createTagBody(1, {->
            printHtmlPart(1)
            invokeTag('captureMeta','sitemesh',4,['gsp_sm_xmlClosingForEmptyTag':("/"),'name':("layout"),'content':("main")],-1)
            printHtmlPart(1)
            // Stores the database name as `entityName` in page scope, next to the title, which
            // prints `database.databaseName` directly.
            invokeTag('set','g',5,['var':("entityName"),'value':(database.databaseName)],-1)
            printHtmlPart(1)
            createTagBody(2, {->
                createTagBody(3, {->
                    expressionOut.print(database.databaseName)
                    printHtmlPart(2)
                })
                invokeTag('captureTitle','sitemesh',6,[:],3)
            })
            invokeTag('wrapTitleTag','sitemesh',6,[:],2)
            printHtmlPart(3)
        })
        invokeTag('captureHead','sitemesh',7,[:],1)
        printHtmlPart(3)
        createTagBody(1, {->
            printHtmlPart(1)
            // Groovy truth applies, so a null or empty `flash.errors` falls through to the normal
            // page, and any other value shows only the error block.
            if(true && (flash.errors)) {
                printHtmlPart(4)
                expressionOut.print(flash.errors)
                printHtmlPart(5)
            }
            else {
                printHtmlPart(6)
                invokeTag('message','g',12,['code':("default.link.skip.label"),'default':("Skip to content&hellip;")],-1)
                printHtmlPart(7)
                expressionOut.print(createLink(uri: '/'))
                printHtmlPart(8)
                createClosureForHtmlPart(9, 3)
                invokeTag('link','g',16,['controller':("APTO"),'class':("chart"),'action':("indexReport")],3)
                printHtmlPart(10)
                createTagBody(3, {->
                    printHtmlPart(11)
                    expressionOut.print(database.databaseName)
                })
                invokeTag('link','g',17,['controller':("APTO"),'class':("chart"),'action':("performanceReport"),'id':(database.id)],3)
                printHtmlPart(12)
                // A hostname containing 'N/A' prints static part 13 instead of the active-sessions
                // link, and `dbHostname` must be non-null for `contains` to run.
                if(true && (database.dbHostname.contains('N/A'))) {
                    printHtmlPart(13)
                }
                else {
                    printHtmlPart(14)
                    createClosureForHtmlPart(15, 4)
                    invokeTag('link','g',21,['controller':("APTO"),'class':("find"),'action':("activeSessions"),'id':(database.id)],4)
                    printHtmlPart(12)
                }
                printHtmlPart(14)
                createClosureForHtmlPart(16, 3)
                invokeTag('link','g',23,['controller':("APTO"),'class':("list"),'action':("topSQLbyHour"),'id':(database.id)],3)
                printHtmlPart(10)
                createClosureForHtmlPart(17, 3)
                invokeTag('link','g',24,['class':("list"),'controller':("APTO"),'action':("topSessionsByHour"),'id':(database.id)],3)
                printHtmlPart(18)
                expressionOut.print(database.databaseName)
                printHtmlPart(19)
                expressionOut.print(database.dbType)
                printHtmlPart(20)
                expressionOut.print(database.dbType.dbTypeImageURL)
                printHtmlPart(21)
                if(true && (flash.errors)) {
                    printHtmlPart(4)
                    expressionOut.print(flash.errors)
                    printHtmlPart(5)
                }
                printHtmlPart(22)
                // Counts every row printed, including the specially styled ones, and drives the
                // even/odd striping.
                int i =0 
                for( tableEntry in (tableData) ) {
                    printHtmlPart(23)
                    // The last digit of column 1 picks the row's markup. For example, 21 % 10 == 1
                    // gives part 24, 32 gives part 25 and 43 gives part 26. A value of 14 gives 4,
                    // which falls to the else branch, where i == 0 prints 'even'.
                    if(true && (tableEntry[1] % 10 == 1)) {
                        printHtmlPart(24)
                    }
                    else if(true && (tableEntry[1] % 10 == 2)) {
                        printHtmlPart(25)
                    }
                    else if(true && (tableEntry[1] % 10 == 3)) {
                        printHtmlPart(26)
                    }
                    else {
                        printHtmlPart(27)
                        expressionOut.print( i % 2 == 0 ? 'even' : 'odd' )
                        printHtmlPart(28)
                    }
                    printHtmlPart(29)
                    // Each entry is read by index 0 through 5, so it needs at least six elements.
                    // Columns 0 to 4 are each followed by part 30, and column 5 sits between parts
                    // 31 and 32.
                    expressionOut.print(tableEntry[0])
                    printHtmlPart(30)
                    expressionOut.print(tableEntry[1])
                    printHtmlPart(30)
                    expressionOut.print(tableEntry[2])
                    printHtmlPart(30)
                    expressionOut.print(tableEntry[3])
                    printHtmlPart(30)
                    expressionOut.print(tableEntry[4])
                    printHtmlPart(31)
                    expressionOut.print(tableEntry[5])
                    printHtmlPart(32)
                    i++
                }
                printHtmlPart(33)
            }
            printHtmlPart(3)
        })
        // Hands the body closure to sitemesh so the "main" layout can place it.
        invokeTag('captureBody','sitemesh',78,[:],1)
        printHtmlPart(34)
    }
    protected void init() {
        // Every instance uses the one shared static tag map.
        this.jspTags = JSP_TAGS
    }
    public static final Map JSP_TAGS = new HashMap()
    public static final String CONTENT_TYPE = 'text/html;charset=UTF-8'
    public static final long LAST_MODIFIED = 1563679066000L
    /**
     * Expression output such as `database.databaseName` and table cells goes through the 'html'
     * codec. Static parts, tag output and the writer use 'none'.
     */
    public static final String EXPRESSION_CODEC = 'html'
    public static final String STATIC_CODEC = 'none'
    public static final String OUT_CODEC = 'none'
    public static final String TAGLIB_CODEC = 'none'
}
