/*
 * Plain comment record; all fields, including the time and user level, are strings.
 */
package com.sohu.auto.complain.entitys;

public class Commen {
    public String id;
    public String nick;
    public String content;
    public String commentTime;
    public String userLevel;
}
