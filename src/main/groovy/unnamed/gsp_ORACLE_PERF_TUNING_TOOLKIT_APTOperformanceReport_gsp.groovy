/*
 * Renders the HTML performance report page for one database record through the GroovyPage runtime.
 * run() writes fixed HTML fragments by index, interleaved with values that are looked up by name
 * from the page model, such as database, CLOUD_DB and the table lists. The head and body are
 * wrapped in sitemesh capture tags so the "main" layout named in the meta tag can decorate them.
 * The body shows either flash errors or a navigation menu followed by four striped tables: top CPU
 * SQL, top I/O SQL, unbound SQL and cache advice.
 */
package unnamed

import org.grails.gsp.GroovyPage

class gsp_ORACLE_PERF_TUNING_TOOLKIT_APTOperformanceReport_gsp extends GroovyPage {
/**
 * Under this codec, values printed through expressionOut are HTML-encoded, while the static, out
 * and taglib codecs apply no encoding.
 */
public static final String EXPRESSION_CODEC = "html"
public static final String STATIC_CODEC = "none"
public static final String OUT_CODEC = "none"
public static final String TAGLIB_CODEC = "none"
public static final Map JSP_TAGS = new HashMap()
public static final String CONTENT_TYPE = 'text/html;charset=UTF-8'
public static final long LAST_MODIFIED = 1565799807000L

public String getGroovyPageFileName() { "/WEB-INF/grails-app/views/APTO/performanceReport.gsp" }
public Object run() {
// out writes text as is, and expressionOut applies the html expression codec, so each print below
// chooses between raw and escaped output.
Writer out = getOut()
Writer expressionOut = getExpressionOut()
registerSitemeshPreprocessMode()
printHtmlPart(0)
createTagBody(1, {->
printHtmlPart(1)
invokeTag('captureMeta','sitemesh',4,['gsp_sm_xmlClosingForEmptyTag':("/"),'name':("layout"),'content':("main")],-1)
printHtmlPart(2)
createTagBody(2, {->
createTagBody(3, {->
expressionOut.print(database.databaseName)
printHtmlPart(3)
})
invokeTag('captureTitle','sitemesh',5,[:],3)
})
invokeTag('wrapTitleTag','sitemesh',5,[:],2)
printHtmlPart(4)
// These report values go through out rather than expressionOut, so any markup they contain reaches
// the page unescaped.
out.print(perfReportSysmetrics)
printHtmlPart(5)
out.print(perfReportCPU)
printHtmlPart(6)
out.print(topCPUSQL)
printHtmlPart(7)
out.print(perfReportIO)
printHtmlPart(8)
out.print(topIOSQL)
printHtmlPart(9)
out.print(moduleCPU)
printHtmlPart(10)
})
invokeTag('captureHead','sitemesh',286,[:],1)
printHtmlPart(11)
createTagBody(1, {->
printHtmlPart(2)
// By Groovy truth, a null or empty flash.errors takes the else branch. When errors are present,
// only the message is shown, and no menu or tables are rendered.
if(flash.errors) {
printHtmlPart(12)
expressionOut.print(flash.errors)
printHtmlPart(13)
}
else {
printHtmlPart(14)
invokeTag('message','g',291,['code':("default.link.skip.label"),'default':("Skip to content&hellip;")],-1)
printHtmlPart(15)
expressionOut.print(createLink(uri: '/'))
printHtmlPart(16)
createClosureForHtmlPart(17, 3)
invokeTag('link','g',295,['class':("chart"),'controller':("APTO"),'action':("indexReport")],3)
printHtmlPart(18)
// The health check and active session links appear only when CLOUD_DB contains "N". The same test
// later decides whether each SQL id becomes an explain link.
if(CLOUD_DB.contains("N")) {
printHtmlPart(19)
createClosureForHtmlPart(20, 4)
invokeTag('link','g',297,['class':("list"),'controller':("APTO"),'action':("healthCheck"),'id':(database.id)],4)
printHtmlPart(21)
createClosureForHtmlPart(22, 4)
invokeTag('link','g',298,['class':("find"),'controller':("APTO"),'action':("activeSessions"),'id':(database.id)],4)
printHtmlPart(18)
}
printHtmlPart(23)
createClosureForHtmlPart(24, 3)
invokeTag('link','g',300,['class':("list"),'controller':("APTO"),'action':("topSQLbyHour"),'id':(database.id)],3)
printHtmlPart(25)
createClosureForHtmlPart(26, 3)
invokeTag('link','g',301,['class':("list"),'controller':("APTO"),'action':("topSysEventByHour"),'id':(database.id)],3)
printHtmlPart(25)
createClosureForHtmlPart(27, 3)
invokeTag('link','g',302,['class':("list"),'controller':("APTO"),'action':("topSessionsByHour"),'id':(database.id)],3)
printHtmlPart(25)
createClosureForHtmlPart(28, 3)
invokeTag('link','g',303,['class':("list"),'controller':("APTO"),'action':("monitoringAlerts"),'id':(database.id)],3)
printHtmlPart(18)
// This body is passed to sec:access, so the database edit link is rendered only for users matching
// hasRole('ROLE_ADMIN').
createTagBody(3, {->
printHtmlPart(19)
createClosureForHtmlPart(29, 4)
invokeTag('link','g',305,['class':("edit"),'controller':("Database"),'action':("edit"),'id':(database.id)],4)
printHtmlPart(18)
})
invokeTag('access','sec',306,['expression':("hasRole('ROLE_ADMIN')")],3)
printHtmlPart(30)
expressionOut.print(database.databaseName)
printHtmlPart(31)
expressionOut.print(database.dbType)
printHtmlPart(32)
expressionOut.print(database.dbType.dbTypeImageURL)
printHtmlPart(33)
// row counter for alternating even/odd styling
int i = 0
// Rows are read by position. Column 0 is printed first, then the SQL id cell, then column 9,
// column 10 and columns 2 through 8 in that order. For example, i=0 gives 'even' and i=1 gives
// 'odd'.
for( eachItem in (topCPUSQLTable) ) {
printHtmlPart(34)
expressionOut.print((i % 2 == 0)?'even':'odd')
printHtmlPart(35)
expressionOut.print(eachItem[0])
printHtmlPart(36)
// With CLOUD_DB containing "N", the cell links to the explain action with eachItem[1] as sql_id
// and eachItem[11] as the link text. Otherwise eachItem[1] is printed as plain text.
if(CLOUD_DB.contains("N")) {
printHtmlPart(37)
createTagBody(5, {->
expressionOut.print(eachItem[11])
})
invokeTag('link','g',396,['controller':("APTO"),'action':("explain"),'id':(database.id),'params':([sql_id:("${eachItem[1]}")])],5)
printHtmlPart(38)
}
else {
printHtmlPart(39)
expressionOut.print(eachItem[1])
printHtmlPart(40)
}
printHtmlPart(41)
expressionOut.print(eachItem[9])
printHtmlPart(42)
expressionOut.print(eachItem[10])
printHtmlPart(42)
expressionOut.print(eachItem[2])
printHtmlPart(42)
expressionOut.print(eachItem[3])
printHtmlPart(42)
expressionOut.print(eachItem[4])
printHtmlPart(42)
expressionOut.print(eachItem[5])
printHtmlPart(42)
expressionOut.print(eachItem[6])
printHtmlPart(42)
expressionOut.print(eachItem[7])
printHtmlPart(42)
expressionOut.print(eachItem[8])
printHtmlPart(43)
i++
}
printHtmlPart(44)
// The counter is reset so that each table's striping starts again with 'even'.
i = 0
for( eachItem in (topIOSQLTable) ) {
printHtmlPart(34)
expressionOut.print((i % 2 == 0)?'even':'odd')
printHtmlPart(35)
expressionOut.print(eachItem[0])
printHtmlPart(36)
if(CLOUD_DB.contains("N")) {
printHtmlPart(45)
createTagBody(5, {->
expressionOut.print(eachItem[11])
})
invokeTag('link','g',474,['controller':("APTO"),'action':("explain"),'id':(database.id),'params':([sql_id:("${eachItem[1]}")])],5)
printHtmlPart(38)
}
else {
printHtmlPart(39)
expressionOut.print(eachItem[1])
printHtmlPart(40)
}
printHtmlPart(41)
expressionOut.print(eachItem[9])
printHtmlPart(42)
expressionOut.print(eachItem[10])
printHtmlPart(42)
expressionOut.print(eachItem[2])
printHtmlPart(42)
expressionOut.print(eachItem[3])
printHtmlPart(42)
expressionOut.print(eachItem[4])
printHtmlPart(42)
expressionOut.print(eachItem[5])
printHtmlPart(42)
expressionOut.print(eachItem[6])
printHtmlPart(42)
expressionOut.print(eachItem[7])
printHtmlPart(42)
expressionOut.print(eachItem[8])
printHtmlPart(43)
i++
}
printHtmlPart(46)
i = 0
// Unbound SQL rows print a rank of i+1, so the first row is numbered 1. They use eachItem[6] as
// both the link text and the sql_id, which differs from the layout of the two tables above.
for( eachItem in (unboundSQL) ) {
printHtmlPart(34)
expressionOut.print((i % 2 == 0)?'even':'odd')
printHtmlPart(47)
expressionOut.print(i+1)
printHtmlPart(48)
expressionOut.print(eachItem[0])
printHtmlPart(42)
expressionOut.print(eachItem[1])
printHtmlPart(42)
expressionOut.print(eachItem[2])
printHtmlPart(42)
expressionOut.print(eachItem[3])
printHtmlPart(42)
expressionOut.print(eachItem[4])
printHtmlPart(42)
expressionOut.print(eachItem[5])
printHtmlPart(36)
if(CLOUD_DB.contains("N")) {
printHtmlPart(45)
createTagBody(5, {->
expressionOut.print(eachItem[6])
})
invokeTag('link','g',555,['controller':("APTO"),'action':("explain"),'id':(database.id),'params':([sql_id:("${eachItem[6]}")])],5)
printHtmlPart(38)
}
else {
printHtmlPart(39)
expressionOut.print(eachItem[6])
printHtmlPart(40)
}
printHtmlPart(49)
i++
}
printHtmlPart(50)
i = 0
// Cache advice rows have four plain columns and no explain link.
for( eachItem in (cacheAdvice) ) {
printHtmlPart(34)
expressionOut.print((i % 2 == 0)?'even':'odd')
printHtmlPart(35)
expressionOut.print(eachItem[0])
printHtmlPart(42)
expressionOut.print(eachItem[1])
printHtmlPart(42)
expressionOut.print(eachItem[2])
printHtmlPart(42)
expressionOut.print(eachItem[3])
printHtmlPart(43)
i++
}
printHtmlPart(51)
// The last snapshot value is escaped and shown after all the tables.
expressionOut.print(LAST_SNAPSHOT)
printHtmlPart(2)
}
printHtmlPart(11)
})
invokeTag('captureBody','sitemesh',607,[:],1)
printHtmlPart(52)
}
@Override
protected void init() {
// Installs the empty JSP tag map, so no JSP taglibs are registered for this page.
this.jspTags = JSP_TAGS
}
}
