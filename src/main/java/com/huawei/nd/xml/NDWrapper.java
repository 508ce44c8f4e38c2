package com.huawei.nd.xml;

import android.text.TextUtils;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.annotation.ValueObject;
import com.huawei.nd.exception.FieldNotInitException;
import com.huawei.nd.exception.UnknownTypeException;
import com.huawei.nd.http.NDRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 请求对象组装类，将实体对象组装为xml请求<br/>
 * 
 * 约定（与NDParser解析的应答格式对应）：<br/>
 * <p>
 * ① 根元素为RequestObject.command，"a/b"组装为嵌套的&lt;a&gt;&lt;b&gt;，command为空时为&lt;root&gt;<br/>
 * ② 子元素按Order.sort的顺序，其余字段按声明顺序；FieldProp.hide的字段不组装<br/>
 * ③ 元素名为字段名（FieldProp.keyName非空时用keyName），简单类型为元素文本，值为null时为空元素<br/>
 * ④ 数组组装为&lt;arrName length="n"&gt;&lt;eleName&gt;..&lt;/eleName&gt;&lt;/arrName&gt;，
 * 无ArrayDesc时arrName为"array"、eleName为字段名<br/>
 * ⑤ ValueObject字段组装为嵌套元素，值为null时抛出FieldNotInitException
 * </p>
 */
public class NDWrapper {

    public static ByteArrayOutputStream wrap(NDRequest<?> request) throws IllegalArgumentException,
            IllegalAccessException, UnknownTypeException, FieldNotInitException, IOException {
        Object req = request.getRequest();
        RequestObject ro = req.getClass().getAnnotation(RequestObject.class);
        String command = (null == ro || TextUtils.isEmpty(ro.command())) ? "root" : ro.command();

        Document doc = DocumentHelper.createDocument();
        Element body = null;
        for (String name : command.split("/")) {
            body = (null == body) ? doc.addElement(name) : body.addElement(name);
        }
        wrapObject(req, body);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLUtil.transfer(doc, baos);
        return baos;
    }

    private static void wrapObject(Object dataObject, Element parent) throws IllegalArgumentException,
            IllegalAccessException, UnknownTypeException, FieldNotInitException {
        for (Field field : orderedFields(dataObject.getClass())) {
            FieldProp fp = field.getAnnotation(FieldProp.class);
            if (null != fp && fp.hide()) {
                continue;
            }
            String name = (null != fp && !TextUtils.isEmpty(fp.keyName())) ? fp.keyName() : field.getName();
            Class<?> type = field.getType();
            Object value = field.get(dataObject);

            if (type.isArray()) {
                ArrayDesc desc = field.getAnnotation(ArrayDesc.class);
                String arrName = "array";
                String eleName = name;
                if (null != desc) {
                    arrName = desc.arrName();
                    eleName = desc.eleName();
                }
                int len = (null == value) ? 0 : Array.getLength(value);
                Element arr = parent.addElement(arrName);
                arr.addAttribute("length", String.valueOf(len));
                for (int i = 0; i < len; i++) {
                    wrapValue(type.getComponentType(), Array.get(value, i), arr.addElement(eleName), name);
                }
            } else {
                wrapValue(type, value, parent.addElement(name), name);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void wrapValue(Class<?> type, Object value, Element node, String name)
            throws IllegalArgumentException, IllegalAccessException, UnknownTypeException,
            FieldNotInitException {
        if (NDTypeChecker.isSimpleType(type)) {
            if (null != value) {
                node.setText(value instanceof Date ? ((Date) value).toGMTString() : String.valueOf(value));
            }
        } else if (NDTypeChecker.isVOType(type, ValueObject.class)) {
            if (null == value) {
                throw new FieldNotInitException(name);
            }
            wrapObject(value, node);
        } else {
            throw new UnknownTypeException(type.getName());
        }
    }

    /**
     * 按Order.sort排列的字段（名称不区分大小写），之后是未列出的字段；静态字段除外
     */
    private static List<Field> orderedFields(Class<?> clazz) {
        List<Field> declared = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                declared.add(f);
            }
        }
        List<Field> fields = new ArrayList<Field>(declared.size());
        Order order = clazz.getAnnotation(Order.class);
        if (null != order) {
            for (String name : order.sort().split(",")) {
                for (Field f : declared) {
                    if (f.getName().equalsIgnoreCase(name.trim()) && !fields.contains(f)) {
                        fields.add(f);
                        break;
                    }
                }
            }
        }
        for (Field f : declared) {
            if (!fields.contains(f)) {
                fields.add(f);
            }
        }
        AccessibleObject.setAccessible(fields.toArray(new Field[0]), true);
        return fields;
    }

    private NDWrapper() {
    }
}
