package com.mm.parentconcern.model;

/**
 * One one-to-one ("solo") chat in the chat lists; see Chat.
 */
public class SingleChat extends Chat {
}
