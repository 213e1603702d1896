package me.zalverel.bean;

/**
 * The comments of a match.
 */
public class CompetitionComment {
}
