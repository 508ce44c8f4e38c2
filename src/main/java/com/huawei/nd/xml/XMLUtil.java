package com.huawei.nd.xml;

import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * XML工具类<br/>
 */
public class XMLUtil {

    /**
     * 将文档以UTF-8写入输出流，文本原样保留（不合并空白）
     */
    public static void transfer(Document doc, OutputStream os) throws IOException {
        OutputFormat format = new OutputFormat();
        format.setEncoding("UTF-8");
        XMLWriter writer = new XMLWriter(os, format);
        writer.write(doc);
        writer.flush();
    }

    private XMLUtil() {
    }
}
