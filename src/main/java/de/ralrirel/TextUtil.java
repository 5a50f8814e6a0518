/*
 * Breaks text into lines that fit a pixel width, and fills caret placeholders in templates.
 */
package de.ralrirel;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextUtil {
	/**
	 * Splits greedily by character widths and forces a break at each '\n'. An overlong line breaks
	 * at its last space, which is dropped, or at its last hyphen, which starts the next line. With
	 * neither, it breaks before the character that overflowed.
	 */
	public static Vector wrapText(String s, Font font, int width) {
		int start=0;
		int cutpos=-1;
		int w=0;
		boolean hyphen=false;
		
		Vector lines=new Vector();
		
		for (int n=0;n<s.length();n++) {
			if (s.charAt(n) == '\n') {
				lines.addElement(s.substring(start,n));
				start= n+1;
				w=0;
			}
			else {
				if (s.charAt(n) == ' ') {
					cutpos=n; hyphen=false;
				} else if (s.charAt(n) == '-') {
					cutpos=n; hyphen=true;
				}
				w+=font.charWidth(s.charAt(n));
				if (w>width) {
					if (cutpos <=start) {
						lines.addElement(s.substring(start,n));
						start=n;
					} 
					else {
						lines.addElement(s.substring(start,cutpos));
						// The loop's n++ then resumes just after the cut point.
						n=cutpos;
						start=cutpos;
						if (!hyphen) start++;
					}
					// A line that starts at n already holds the character at n.
					w= (start==n) ? font.charWidth(s.charAt(n)) : 0;
				}
			}
		}
		// Adds the text after the last break; a trailing '\n' adds no empty line.
		if (start<s.length()) lines.addElement(s.substring(start,s.length()));
		return lines;
	}
	
	public static String format(String template, long l) {
		return format(template, new Long(l), null);
	}
	public static String format(String template, Object o, long l) {
		return format(template, o, new Long(l));
	}
	public static String format(String template, long l1, long l2, long l3) {
		return format(template, new Long(l1), new Long (l2), new Long(l3)  );
	}
	public static String format(String template, Object o1) {
		return format(template, o1, null);
	} 
	public static String format (String template, Object o1, Object o2) {
		return format(template, o1, o2, null);	
	}
	/**
	 * Replaces ^0, ^1 and ^2 with o1, o2 and o3, and a null argument is appended as "null". For
	 * example, format("^0 of ^1", 3, 5, 0) gives "3 of 5".
	 */
	public static String format(String template, Object o1, Object o2,Object o3 ) {
		StringBuffer sb= new StringBuffer();
		int n=0, start=0, e;
		while (n < template.length()) {
			e=template.indexOf('^',n);
			// No caret is left, so the rest is appended after the loop.
			if (e==-1) break;
			sb.append (template.substring(start, e));
			
			switch (template.charAt(e+1)) {
				case ('0'): sb.append(o1); start=e+2; n=e+2;  break;
				case ('1'): sb.append(o2); start=e+2; n=e+2;   break;
				case ('2'): sb.append(o3); start=e+2; n=e+2; break;
				default: 
					// Keep the caret as text and search on after it
					start=e; n=e+1;
				
			}
			
		
		}
		if (start<template.length()) sb.append(template.substring(start));
		return sb.toString();
	}
}
