package com.fenbetix.c.a;

/**
 * The agent-side table that a table node of the MIB tree is bound to, and that generated table
 * entries are made for (see JNIFunction.createEntry). No member is read here.
 */
public class SnmpTable
{
}
