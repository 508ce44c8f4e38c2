/*
 * Turns an HTTP response body into a dom4j Document and copies its elements by reflection into the
 * fields of the bean held by an NDResponse. parse picks a read path by response type: login
 * replies are buffered and decrypted when they hold no tag, GetUniMsgByID replies are split at
 * boundary lines into an XML body and a Base64 attachment, and all others are read straight from
 * the stream. For OSE responses, root attributes set resultCode and the description before
 * XMLParser fills fields recursively. A ParseDelegate, when set, runs last to attach data outside
 * the XML.
 */
package com.huawei.nd.xml;

import android.text.TextUtils;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.annotation.ValueObject;
import com.huawei.nd.bean.mgr.LoginResp;
import com.huawei.nd.bean.msg.GetUniMsgByIDResp;
import com.huawei.nd.bean.share.MsgCtn;
import com.huawei.nd.exception.UnknownTypeException;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.Base64;
import com.huawei.nd.util.Config;
import com.huawei.nd.util.Log;
import com.huawei.nd.util.MyApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPathException;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * xml数据元素解析类，将xml对象解析为实体对象<br/>
 */
public class NDParser {
    private static final String TAG = NDParser.class.getName();

    /** 用于判断xml文件的正则。*/
    private static final Pattern xmlFormatPattern = Pattern.compile("<[^<>]+\\s*>");
    
    /** 匹配xml文件格式的匹配对象。*/
    private static final Matcher matcher = xmlFormatPattern.matcher("");

    /**
     * 对XMl中的认证信息部分进行解密。<br/>
     * 
     * @param input
     *            未解密的输入字符串。
     *            
     * @return 解密后的字符串，解密失败时返回空的root文档
     */
    private static String doDecypt(String input) {
        // The key passed to Config.Decrypt is derived from MyApp.fxToken at call time.
        String password = Config.encryptPassword(MyApp.fxToken);

        // The labelled loop runs exactly once: both the success and the failure branch break out
        // of it.
        string_to_decrypt: while (true) {
            try {
                input = Config.Decrypt(input, password);
                break string_to_decrypt;
            } catch (Exception e) {
                e.printStackTrace();
                // Any decryption failure yields an empty root element, so the caller parses that
                // instead of receiving an exception.
                input = "<root></root>";
                break string_to_decrypt;
            }

        }

        return input;
    }

    /**
     * 创建不加载外部实体的SAXReader。<br/>
     */
    private static SAXReader newSafeReader() {
        SAXReader reader = new SAXReader();
        // Every external entity or DTD reference resolves to empty input, so reading never fetches
        // content named by the document.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return reader;
    }

    /**
     * 解析xml字符串。<br/>
     */
    private static Document parseSafely(String text) throws DocumentException {
        return newSafeReader().read(new StringReader(text));
    }

    /**
     * 正则匹配，字符串的xml格式。<br/>
     * @param inputStr
     *          待匹配的输入字符串。
     * @return
     *          如果符合xml格式，返回true,否则返回false.
     */
    private static boolean matchXMLFormat(String inputStr) {
        
        // find succeeds on any tag-like run anywhere in the string, for example <root> or </a>, so
        // a single tag is enough to treat the whole text as XML.
        synchronized (matcher) {
            matcher.reset(inputStr);
            
            if(matcher.find()) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public static void parse(NDResponse<?> ndResp, InputStream is)
            throws IOException, IllegalArgumentException,
            IllegalAccessException, InstantiationException,
            UnknownTypeException, SecurityException, NoSuchFieldException,
            DocumentException {
        Document respDoc = null;
        ParseDelegate delegate = null;

        if (ndResp.getResponse() instanceof LoginResp) {
            // 登录应答可能经过加密，故特殊处理
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole login body is buffered because it must be inspected as text before
            // deciding whether to decrypt it; toString decodes it with the platform default
            // charset.
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            String xmls = baos.toString();
            // 过滤 XML 文档中可能存在的 XML 版本号声明，如：<?xml version='1.0'
            // encoding='UTF-8'?>
            xmls = xmls.replaceFirst("^(\\s*<\\?xml\\s+[^>]+\\?>)(?=.+)", "");

            /*
             * 不符合xml格式时视为加密数据，先解密
             */
            if (!matchXMLFormat(xmls)) {
                xmls = doDecypt(xmls);
            }

            respDoc = parseSafely(xmls);

        } else if (ndResp.getResponse() instanceof GetUniMsgByIDResp) {
            // getUniMsgById特殊处理，应答为以分隔线分段的多段内容：
            // 第一个分隔线之前及之后的一段为xml内容主体，
            // 第二个分隔线之后为base64编码的附件内容，
            // 以"Content-"开头的行为段头，忽略
            int boundary_token = 0;
            // Collects every line before the second boundary, each with its line break.
            String xml_str = "";
            // A one-slot array lets the anonymous ParseDelegate read the attachment bytes through
            // a final reference.
            final byte[][] datas = new byte[1][];

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuilder base64 = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // Once the xml body has begun, its lines are kept as they are, blank or not.
                boolean inXml = boundary_token <= 1 && xml_str.length() > 0;
                // Before the body starts, and in the attachment section, blank lines are dropped.
                if (TextUtils.isEmpty(line) && !inXml) {
                    continue;
                }

                // Boundary lines are counted even inside the body; after the first one lines still
                // go into xml_str, the second switches to the attachment, and any later section is
                // ignored.
                if (line.startsWith("-----------------------------7d9950509b4")) {
                    boundary_token++;
                    continue;
                }

                // Section header lines are skipped outside the xml body.
                if (line.startsWith("Content-") && !inXml) {
                    continue;
                }

                if (boundary_token <= 1) { // 第一部分
                    xml_str += line + "\n";
                } else if (boundary_token == 2) {
                    // Attachment lines are joined without line breaks to form a single Base64
                    // string.
                    base64.append(line);
                }
            }

            /**
             * 解码附件内容，flags为2（不换行）。
             */
            try {
                // A decoding failure is swallowed and leaves datas[0] null, which is what the
                // first MsgCtn then receives.
                datas[0] = Base64.decode(base64.toString(), 2);
            } catch (Exception e) {
                
            }
            
            delegate = new ParseDelegate() {

                @Override
                public void parsed(NDResponse<?> ndResp) {
                    
                    // The bytes are attached to the first content entry only when the message, its
                    // inner message and a non-empty content list are all present.
                    if (ndResp.getResponse() instanceof GetUniMsgByIDResp) {
                        GetUniMsgByIDResp rsp = (GetUniMsgByIDResp) ndResp.getResponse();
                        if(null != rsp.getMsg() && null != rsp.getMsg().getMsg()) {
                            MsgCtn[] mcs =rsp.getMsg().getMsg().getCtnLst();
                            if(null != mcs && mcs.length > 0) {
                                mcs[0].setDatas(datas[0]);
                            }
                        }
                    }
                }
                
            };
            
            // Without any tag in the collected body, respDoc stays null, so neither the field
            // mapping nor the delegate runs.
            if (matchXMLFormat(xml_str)) {
                respDoc = parseSafely(xml_str);
            }
        } else {
            SAXReader reader = newSafeReader();
            // Other responses are read straight from the stream, letting the parser take the
            // encoding from the document itself.
            respDoc = reader.read(is);
        }

        if (respDoc != null) {
            // normalize merges adjacent text nodes, so node(0).getText() in XMLParser sees an
            // element's whole text as one node.
            respDoc.normalize();
            Element root = respDoc.getRootElement();
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XMLUtil.transfer(respDoc, baos);
            final String respXml = baos.toString(); 
            // 登录应答中含认证信息，不输出到日志
            if (!(ndResp.getResponse() instanceof LoginResp)) {
                Log.i(TAG, "===respXml:" + respXml);
            }
            
            Class<?> clazz = ndResp.getResponse().getClass();
            // A response class without @ResponseObject makes getAnnotation return null and the
            // next line throw NullPointerException, so every parsed type must carry it.
            ResponseObject ro = clazz.getAnnotation(ResponseObject.class);
            // needFetchKeyName decides whether elements are matched by field name or by
            // FieldProp.keyName.
            boolean fetchKeyName = ro.needFetchKeyName();

            // A server value other than AAS or OSE maps no fields; only the delegate, if any,
            // runs.
            if (ro.server().equals("AAS")) {
                XMLParser.parse(ndResp.getResponse(), root, fetchKeyName);
            } else if (ro.server().equals("OSE")) {
                // The root must carry a numeric resultCode attribute; a missing or non-numeric one
                // throws NumberFormatException.
                int resultCode = Integer.parseInt(root
                        .attributeValue("resultCode"));

                String description = root.attributeValue("desc");

                String resultStr = "";
                final Class<? extends Object> respClz = ndResp.getResponse().getClass();
                // getDeclaredField looks only at the response class itself, so resultCode must be
                // declared there rather than inherited, or NoSuchFieldException is thrown.
                final Field rcField = respClz.getDeclaredField("resultCode");
                final Field descField = getDecsField(respClz);

                AccessController.doPrivileged(new PrivilegedAction<Void>() {

                    @Override
                    public Void run() {
                        rcField.setAccessible(true);
                        if(null != descField) {
                            descField.setAccessible(true);
                        }
                        return null;
                    }
                });

                rcField.setInt(ndResp.getResponse(), resultCode);
                if (!TextUtils.isEmpty(description) && null != descField) {
                    descField.set(ndResp.getResponse(), description);
                }

                // convertRC never returns an empty string because unknown codes fall to its
                // default, so when a description field exists the desc attribute written above is
                // always replaced by the code's text, for example 200000403 becomes the
                // session-timeout text.
                resultStr = convertRC(resultCode);
                if (!TextUtils.isEmpty(resultStr) && null != descField) {
                    descField.set(ndResp.getResponse(), resultStr);
                }

                // Field mapping runs after resultCode and the description are set, so a root child
                // element with the same name overwrites them.
                XMLParser.parse(ndResp.getResponse(), root, fetchKeyName);
            }

            if (null != delegate) {
                // The delegate runs last so field mapping cannot overwrite what it sets.
                delegate.parsed(ndResp);
            }
        }
    }

    /**
     * 转换返回码<br/>
     * 
     * @param rc
     * @return 返回码对应的描述
     */
    private static String convertRC(int rc) {
        // Maps an OSE result code to a fixed text; any code not listed, negative ones included,
        // gets the default unknown-error text.
        String ret = null;
        switch (rc) {
        case 0:
            ret = "成功";
            break;
        case 200000206:
            ret = "部分成功";
            break;
        case 200000400:
            ret = "消息语法错误或者消息参数错误";
            break;
        case 200000401:
            ret = "IP鉴权失败或者用户鉴权失败";
            break;
        case 200000402:
            ret = "消息内容超大";
            break;
        case 200000403:
            ret = "应用会话超时或者不存在";
            break;
        case 200000500:
            ret = "服务器操作失败";
            break;
        case 200000501:
            ret = "系统服务不可用；（比如：NDMC/NDSC异常）";
            break;
        case 200000502:
            ret = "数据库异常";
            break;
        case 200000503:
            ret = "系统过载";
            break;
        default:
            ret = "未知错误";
            break;
        }

        return ret;
    }

    /**
     * 根据对象的Class获取描述字段。<br/>
     * @param clz
     *            数据对象
     * @return
     *            如果描述字段存在，返回非空的Field对象，否则返回null;
     */
    private static Field getDecsField(Class<? extends Object> clz) {
        // Looks for a field declared as desc first and tries description only when desc is absent;
        // returns null when neither is declared on the class itself.
        Field f = null;
        boolean exit = false;
        try {
            f = clz.getDeclaredField("desc");
            exit = true;
        } catch (Exception e) {
        }

        if (false == exit) {
            try {
                f = clz.getDeclaredField("description");
            } catch (Exception e2) {
            }
        }
        return f;
    }

    /**
     * 内部类，完成数据元素节点的赋值操作<br/>
     * 
     * 类功能描述： 数据属性赋值<br/>
     * 任何数据对象，都可以使用XML模拟出它的结构
     *
     */
    private static class XMLParser {

        /**
         * 根据bodyNode节点对dataObject的字段赋值 <br/>
         * 
         * 注意:根据数据字段的形态，要调用相应的赋值函数
         * 
         * 约定：<br/>
         * 
         * <p>
         * ① 数组节点名称默认为“array"，可以用ArrayDesc注解定义<br/>
         * ② 数组节点的length属性可以限制元素个数<br/>
         * ③ xml元素的名字默认与数据对象字段名称相同，如遇不同，可以用注解定义
         * </p>
         * 
         * @param dataObject
         *            数据对象
         * @param bodyNode
         *            数据元素节点
         * @throws XPathException
         *            主要是对数组取值的时候，选择不正确的XML节点时抛出
         */
        public static void parse(final Object dataObject,
                Element bodyNode, boolean fetchKeyName)
                throws IllegalArgumentException, IllegalAccessException,
                InstantiationException, UnknownTypeException, XPathException {
            // Only fields declared on dataObject's own class are filled; inherited fields are not
            // visited.
            Class<? extends Object> clazz = dataObject.getClass();
            final Field fields[] = clazz.getDeclaredFields();

            AccessController.doPrivileged(new PrivilegedAction<Void>() {
                @Override
                public Void run() {
                    // All declared fields, private ones included, are made writable at once before
                    // the loop.
                    AccessibleObject.setAccessible(fields, true);
                    return null;
                }
            });
            
            for (Field field : fields) {
                Class<?> type = field.getType();
                String keyName = "";

                FieldProp fp = field.getAnnotation(FieldProp.class);
                // Fields annotated with FieldProp hide=true are skipped and keep their current
                // values.
                if(null != fp && fp.hide()) {
                    Log.i(TAG,"===tester-debug-filed " + field.getName() +" is hide!");
                    continue;
                }
                /**
                 * 实际XML中的元素名称
                 */
                if (!fetchKeyName) {
                    keyName = field.getName();
                } else {
                    // With fetchKeyName set, every visited field needs a FieldProp annotation;
                    // without one getAnnotation returns null and this line throws
                    // NullPointerException.
                    keyName = field.getAnnotation(FieldProp.class).keyName();
                }
                // Lookup is case-insensitive and takes the first matching direct child, for
                // example field userName matches <USERNAME>.
                Element subNode = getElementsByTagName(bodyNode, keyName);
                
                // Array fields go on even when no element has the field's name, because their
                // elements are found through their own arrName/eleName path below.
                if (null == subNode && !field.getType().isArray()) {
                    Log.i(TAG,"===tester-debug-field " + field.getName() +" is not found in the response!");
                } else {
                    if (NDTypeChecker.isSimpleType(type) == true) {
                        // An element with no child nodes, such as <count/>, leaves the field at
                        // its current value.
                        if (subNode.nodeCount() > 0) {
                            field.set(dataObject, makeTypeSafeValue(
                                    type, subNode.node(0).getText()));
                        }
                    } else if (NDTypeChecker.isVOType(type, ValueObject.class)) {
                        // Value-object types are created through their no-argument constructor and
                        // filled recursively from the matching element.
                        Object fieldValue = type.newInstance();
                        parse(fieldValue, subNode, fetchKeyName);
                        field.set(dataObject, fieldValue);

                    } else if (type.isArray()) {
                        ArrayDesc desc = field
                                .getAnnotation(ArrayDesc.class);
                        String arrName = "array";
                        String eleName = keyName;
                        if (null != desc) {
                            arrName = desc.arrName();
                            eleName = desc.eleName();
                        }
                        // Array elements are searched from bodyNode, not subNode; without
                        // ArrayDesc the path is array/keyName.
                        Element[] nodes = getArrayELements(bodyNode,
                                arrName, eleName);

                        // With no matching elements the array field is left unchanged rather than
                        // set to an empty array.
                        if (nodes.length != 0) {
                            field.set(dataObject,
                                    parseXMLArrayToArray(
                                            type.getComponentType(), nodes, fetchKeyName));
                        }
                    } else {
                        // Any field type that is neither simple, a value object nor an array stops
                        // the whole parse with UnknownTypeException.
                        throw new UnknownTypeException(type.getName());
                    }
                }

            }
        }

        /**
         * 根据XML节点的名称，获取XMLElements对象
         * 
         * @param node
         *            执行查找的父节点
         * @param name
         *            要查找节点的名称，不区分大小写
         * @return
         *            返回子节点，null代表没查到
         */
        private static Element getElementsByTagName(Element node,
                String name) {
            Element e = null;
            // Only element nodes are compared, so text and comment nodes between children are
            // passed over.
            for (Iterator iter = node.nodeIterator(); iter.hasNext();) {
                Node sub = (Node) iter.next();
                if ((Node.ELEMENT_NODE == sub.getNodeType())
                        && name.equalsIgnoreCase(sub.getName())) {
                    e = (Element) sub;
                    break;
                }
            }
            return e;
        }

        /**
         * 获取数组节点内的所有元素<br/>
         * 
         * @param node
         *            ，数组节点
         * @return 数组节点的所有元素
         * @throws XPathException
         *            主要是节点路径解析可能抛出
         */
        private static Element[] getArrayELements(
                Element node, String arrName, String eleName)
                throws XPathException {
            Element[] nodes = {};
            if (node.nodeCount() == 0) {
                return nodes;
            }
            // The XPath is relative to node; with arrName list and eleName item it selects
            // node/list/item.
            List<?> subs = node.selectNodes(arrName + "/" + eleName);

            if (null != subs && !subs.isEmpty()) {
                Node n = (Node) subs.get(0);
                Element item = (Element) n.getParent();
                // The length attribute on the parent of the first match caps the count: with 5
                // matches, length 3 gives 3, length 9 gives 5, and a non-numeric value keeps 5.
                String str = item.attributeValue("length");
                int len = subs.size();
                if (!TextUtils.isEmpty(str)) {
                    len = str.trim().matches("^\\d+$") ? Integer.parseInt(str
                            .trim()) : subs.size();
                    if(len >= subs.size()) {
                        len = subs.size();
                    }
                }
                for (Iterator<?> iter = subs.iterator(); iter.hasNext();) {
                    Node sub = (Node) iter.next();
                    if (Node.ELEMENT_NODE != sub.getNodeType()) {
                        iter.remove();
                        len--;
                    }
                }

                // Passing the empty array lets toArray allocate a new Element array of the list's
                // size.
                return subs.subList(0, len).toArray(nodes);
            } else {
                return nodes;
            }

        }

        /**
         * 将xml数组元素转为数组<br/>
         * 
         * 遇到无子节点的元素时停止转换<br/>
         * 
         * @param clazz
         *            数组元素类型
         * @param nodes
         *            数组元素节点
         * @throws UnknownTypeException
         */
        private static Object parseXMLArrayToArray(Class<?> clazz,
                Element[] nodes, boolean fetchKeyName) throws IllegalArgumentException,
                IllegalAccessException, InstantiationException,
                UnknownTypeException {
            int len = 0;
            if (null == nodes) {
                len = 0;
            } else {
                len = nodes.length;
            }

            // The result has one slot per node, even when filling stops early.
            Object ret = Array.newInstance(clazz, len);

            if (NDTypeChecker.isSimpleType(clazz)) {
                int length = len;
                // Filling stops at the first node without child nodes; with four nodes where the
                // third is empty, slots 2 and 3 keep their default value (null, zero or false).
                for (int i = 0; i < length && nodes[i].nodeCount() > 0; i++) {
                    Array.set(ret, i, makeTypeSafeValue(clazz,
                            nodes[i].node(0).getText()));
                    Log.i(TAG, "===tester-debug-jsonArr.get(i): " + makeTypeSafeValue(clazz,
                            nodes[i].node(0).getText()));
                }
            } else if (NDTypeChecker.isVOType(clazz, ValueObject.class)) {
                int length = len;
                for (int i = 0; i < length && nodes[i].nodeCount() > 0; i++) {
                    Object oneVO = clazz.newInstance();
                    parse(oneVO, nodes[i], fetchKeyName);
                    Array.set(ret, i, oneVO);
                }
            } else {
                throw new UnknownTypeException(clazz.getName());
            }

            return ret;
        }
    }

    /**
     * 类型赋值，完成String向正确的基本变类型及String、Data等类型的装换<br/>
     * 
     * 注意：若clazz不是上述类型，默认为String 类型返回
     * 
     * @param clazz
     *            基本变量类型或者java的String或Date
     * @param str
     *            类型对应的字符串
     * @return 类型确转后的对象
     * @throws NumberFormatException
     *             如果字符串类型与目标变量类型不一致，则异常
     * @throws IllegalArgumentException
     *             如果字符串无法转换为目标类型，则异常
     */
    private static final Object makeTypeSafeValue(Class<?> clazz, String str)
            throws NumberFormatException, IllegalArgumentException {

        // Checks compare class objects exactly, so primitive and boxed forms both match; any other
        // class gets the raw string back.
        if (int.class == clazz || Integer.class == clazz) {
            return Integer.parseInt(str);
        } else if (long.class == clazz || Long.class == clazz) {
            return Long.parseLong(str);
        } else if (short.class == clazz || Short.class == clazz) {
            return Short.parseShort(str);
        } else if (char.class == clazz || Character.class == clazz) {
            // Only the first character is kept; an empty string throws
            // StringIndexOutOfBoundsException.
            return str.charAt(0);
        } else if (byte.class == clazz || Byte.class == clazz) {
            return Byte.valueOf(str);
        } else if (float.class == clazz || Float.class == clazz) {
            return Float.parseFloat(str);
        } else if (double.class == clazz || Double.class == clazz) {
            return Double.parseDouble(str);
        } else if (boolean.class == clazz || Boolean.class == clazz) {
            // Boolean.valueOf yields true only for "true" in any letter case; every other text
            // gives false.
            return Boolean.valueOf(str);
        } else if (Date.class == clazz) {
            // The deprecated Date(String) constructor parses the text and throws
            // IllegalArgumentException when it cannot.
            return new Date(str);
        } else {
            return str;
        }
    }
    
    /** 解析代理接口, 用于XML解析以外的数据二次解析*/
    private interface ParseDelegate {
        
        /**
         * Receives the response after field mapping, so it can add data that was read outside the
         * XML document.
         */
        void parsed(NDResponse<?> response);
    }
}
