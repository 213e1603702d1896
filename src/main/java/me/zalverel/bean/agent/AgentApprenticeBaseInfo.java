package me.zalverel.bean.agent;

/**
 * Base of the apprentice entries of the invite pages.
 */
public class AgentApprenticeBaseInfo {
}
