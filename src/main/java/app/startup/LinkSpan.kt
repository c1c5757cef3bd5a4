package app.startup

/**
 * A piece of text that links to a page.
 */
class LinkSpan(val text: String, val url: String)
