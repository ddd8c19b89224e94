package com.draralia.core.http.parser;

/**
 * Turns the text of an answer into the object handed to the callback.
 */
public abstract class ResponseParser {

    public abstract Object parseContent(String content) throws Exception;
}
