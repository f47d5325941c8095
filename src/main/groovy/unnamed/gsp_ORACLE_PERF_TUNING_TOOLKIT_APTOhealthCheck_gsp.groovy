/*
 * Renders an HTML health-check page for one database record inside the sitemesh "main" layout.
 * run() writes static HTML fragments by index and interleaves model values: database, fullScan,
 * defPwdUsers, expireUsers, unindexedColumnData, autoTask, tmWaitTime and snapHistoryDays. The
 * head part captures the layout meta and a title built from databaseName. The body shows either
 * the flash errors alone, or navigation links followed by up to five tables. Each table is printed
 * only when its list is non-empty, and its rows alternate even and odd classes through a per-table
 * counter.
 */
package unnamed

import org.grails.gsp.GroovyPage

class gsp_ORACLE_PERF_TUNING_TOOLKIT_APTOhealthCheck_gsp extends GroovyPage {
public String getGroovyPageFileName() { "/WEB-INF/grails-app/views/APTO/healthCheck.gsp" }
public Object run() {
Writer out = getOut()
Writer expressionOut = getExpressionOut()
// Sitemesh preprocess mode lets the captureHead, captureTitle and captureBody calls below hand
// their sections to the layout instead of writing them straight out.
registerSitemeshPreprocessMode()
printHtmlPart(0)
createTagBody(1, {->
printHtmlPart(1)
invokeTag('captureMeta','sitemesh',4,['gsp_sm_xmlClosingForEmptyTag':("/"),'name':("layout"),'content':("main")],-1)
printHtmlPart(1)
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
// When flash.errors is set, only the error block is rendered, because the navigation links and
// every table sit in the else branch.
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
createTagBody(3, {->
printHtmlPart(9)
expressionOut.print(database.databaseName)
})
// Each navigation link passes database.id as the id to a different APTO action, and the body of
// this first link prints the database name.
invokeTag('link','g',16,['controller':("APTO"),'class':("chart"),'action':("performanceReport"),'id':(database.id)],3)
printHtmlPart(10)
createClosureForHtmlPart(11, 3)
invokeTag('link','g',17,['controller':("APTO"),'class':("find"),'action':("activeSessions"),'id':(database.id)],3)
printHtmlPart(10)
createClosureForHtmlPart(12, 3)
invokeTag('link','g',18,['controller':("APTO"),'class':("list"),'action':("topSysEventByHour"),'id':(database.id)],3)
printHtmlPart(10)
createClosureForHtmlPart(13, 3)
invokeTag('link','g',19,['controller':("APTO"),'class':("list"),'action':("topSQLbyHour"),'id':(database.id)],3)
printHtmlPart(14)
expressionOut.print(database.databaseName)
printHtmlPart(15)
expressionOut.print(database.dbType)
printHtmlPart(16)
expressionOut.print(database.dbType.dbTypeImageURL)
printHtmlPart(17)
if(true && (flash.errors)) {
printHtmlPart(4)
expressionOut.print(flash.errors)
printHtmlPart(5)
}
printHtmlPart(18)
// An empty list omits the whole table, header included, not just its rows.
if(true && (fullScan.size()>0)) {
printHtmlPart(19)
// The counter drives row striping: rows 0, 1 and 2 get 'even', 'odd' and 'even'.
int i = 0
for( tableEntry in (fullScan) ) {
printHtmlPart(20)
expressionOut.print(i%2==0?'even':'odd')
printHtmlPart(21)
expressionOut.print(tableEntry[0])
printHtmlPart(22)
// When the hostname contains 'N/A', the SQL id in column 1 is printed as plain text; otherwise it
// links to the explain action with the id passed as the sql_id parameter.
if (database.dbHostname.contains('N/A')) {
printHtmlPart(23)
expressionOut.print(tableEntry[1])
printHtmlPart(24)
}
else {
printHtmlPart(25)
createTagBody(6, {->
expressionOut.print(tableEntry[1])
})
invokeTag('link','g',66,['controller':("APTO"),'action':("explain"),'id':(database.id),'params':(['sql_id':"${tableEntry[1]}"])],6)
printHtmlPart(26)
}
// Each fullScan entry is read by position up to index 12, so it is expected to carry 13 columns in
// this order.
printHtmlPart(27)
expressionOut.print(tableEntry[2])
printHtmlPart(28)
expressionOut.print(tableEntry[3])
printHtmlPart(28)
expressionOut.print(tableEntry[4])
printHtmlPart(28)
expressionOut.print(tableEntry[5])
printHtmlPart(28)
expressionOut.print(tableEntry[6])
printHtmlPart(28)
expressionOut.print(tableEntry[7])
printHtmlPart(28)
expressionOut.print(tableEntry[8])
printHtmlPart(28)
expressionOut.print(tableEntry[9])
printHtmlPart(28)
expressionOut.print(tableEntry[10])
printHtmlPart(28)
expressionOut.print(tableEntry[11])
printHtmlPart(28)
expressionOut.print(tableEntry[12])
printHtmlPart(29)
i++
}
printHtmlPart(30)
}
printHtmlPart(31)
if(true && (defPwdUsers.size()>0)) {
printHtmlPart(32)
int i = 0
for( tableEntry in (defPwdUsers) ) {
printHtmlPart(20)
expressionOut.print(i%2==0?'even':'odd')
printHtmlPart(21)
expressionOut.print(tableEntry[0])
printHtmlPart(28)
expressionOut.print(tableEntry[1])
printHtmlPart(29)
i++
}
printHtmlPart(30)
}
printHtmlPart(18)
if(true && (expireUsers.size()>0)) {
printHtmlPart(33)
int i = 0
for( tableEntry in (expireUsers) ) {
printHtmlPart(20)
expressionOut.print(i%2==0?'even':'odd')
printHtmlPart(21)
expressionOut.print(tableEntry[0])
printHtmlPart(28)
expressionOut.print(tableEntry[1])
printHtmlPart(28)
expressionOut.print(tableEntry[2])
printHtmlPart(29)
i++
}
printHtmlPart(30)
}
printHtmlPart(31)
// This table's heading embeds tmWaitTime and snapHistoryDays before its rows are printed.
if(true && (unindexedColumnData.size()>0)) {
printHtmlPart(34)
expressionOut.print(tmWaitTime)
printHtmlPart(35)
expressionOut.print(snapHistoryDays)
printHtmlPart(36)
int i = 0
for( tableEntry in (unindexedColumnData) ) {
printHtmlPart(37)
expressionOut.print(i%2==0?'even':'odd')
printHtmlPart(38)
expressionOut.print(tableEntry[0])
printHtmlPart(39)
expressionOut.print(tableEntry[1])
printHtmlPart(39)
expressionOut.print(tableEntry[2])
printHtmlPart(28)
expressionOut.print(tableEntry[3])
printHtmlPart(40)
i++
}
printHtmlPart(41)
}
printHtmlPart(31)
if(true && (autoTask.size()>0)) {
printHtmlPart(42)
int i = 0
// Only the first column of each autoTask entry is shown.
for( tableEntry in (autoTask) ) {
printHtmlPart(20)
expressionOut.print(i%2==0?'even':'odd')
printHtmlPart(43)
expressionOut.print(tableEntry[0])
printHtmlPart(44)
i++
}
printHtmlPart(30)
}
printHtmlPart(3)
}
printHtmlPart(3)
})
// captureBody collects the whole body section so the main layout can place it.
invokeTag('captureBody','sitemesh',194,[:],1)
printHtmlPart(45)
}
public static final Map JSP_TAGS = new HashMap()
protected void init() {
// Every instance points at the same static JSP_TAGS map.
this.jspTags = JSP_TAGS
}
public static final String CONTENT_TYPE = "text/html;charset=UTF-8"
public static final long LAST_MODIFIED = 1565808526000L
/**
 * Values written through expressionOut are HTML-encoded, while the static parts and tag output are
 * written unencoded, because their codecs are none.
 */
public static final String EXPRESSION_CODEC = "html"
public static final String STATIC_CODEC = "none"
public static final String OUT_CODEC = "none"
public static final String TAGLIB_CODEC = "none"
}
