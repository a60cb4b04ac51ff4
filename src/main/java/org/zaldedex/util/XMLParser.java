package org.zaldedex.util;

/**
 * XML文件解析
 *
 */
public class XMLParser {
}
