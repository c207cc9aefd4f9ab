package com.it.englishspoken.dto;

/**
 * An answer option of a verbal question.
 */
public class Option {
}
