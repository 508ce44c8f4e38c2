package com.obvalin.serialization.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of every protobuf message class. The fields marked with {@link ProtoMember} are the message:
 * each is written under its field number in protobuf wire format, in field-number order.
 * <p>
 * Field types: int, short and byte (int32), long (int64), boolean (bool), String, byte[], another
 * ProtoEntity (a nested message, its class needs a no-argument constructor) and List or ArrayList
 * of Integer, Long, String or a ProtoEntity class (a repeated field; packed numbers are read too).
 * A null field and a number or boolean holding its default (0, false) are not written, so they
 * read back as the default; a repeated field that is null or empty reads back as null.
 */
public class ProtoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<Class<?>, Field[]>();

	/**
	 * The message in protobuf wire format.
	 */
	public final byte[] toByteArray() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CodedOutputStream output = CodedOutputStream.newInstance(out);
		for (Field field : fields(getClass())) {
			int number = field.getAnnotation(ProtoMember.class).value();
			Object value = get(field);
			if (value instanceof List) {
				for (Object item : (List<?>) value) {
					if (item != null) {
						write(output, number, item);
					}
				}
			} else if (value != null && !isDefault(value)) {
				write(output, number, value);
			}
		}
		output.flush();
		return out.toByteArray();
	}

	/**
	 * Reads a message of the given class from its wire format. Unknown field numbers are skipped.
	 */
	public static <T extends ProtoEntity> T parseFrom(Class<T> type, byte[] data) throws IOException {
		T entity = newInstance(type);
		CodedInputStream input = CodedInputStream.newInstance(data);
		Field[] fields = fields(type);
		int tag;
		while ((tag = input.readTag()) != 0) {
			Field field = find(fields, WireFormat.getTagFieldNumber(tag));
			if (field == null) {
				input.skipField(tag);
				continue;
			}
			int wireType = WireFormat.getTagWireType(tag);
			if (List.class.isAssignableFrom(field.getType())) {
				Class<?> itemType = itemType(field);
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) get(entity, field);
				if (list == null) {
					list = new ArrayList<Object>();
					set(entity, field, list);
				}
				if (wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED && wireType(itemType) == WireFormat.WIRETYPE_VARINT) {
					// packed repeated numbers
					int limit = input.pushLimit(input.readRawVarint32());
					while (input.getBytesUntilLimit() > 0) {
						list.add(read(input, itemType));
					}
					input.popLimit(limit);
				} else {
					checkWireType(type, field, itemType, wireType);
					list.add(read(input, itemType));
				}
			} else {
				checkWireType(type, field, field.getType(), wireType);
				set(entity, field, read(input, field.getType()));
			}
		}
		return entity;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getSimpleName()).append(" [");
		Field[] fields = fields(getClass());
		for (int i = 0; i < fields.length; i++) {
			Object value = get(fields[i]);
			builder.append(i == 0 ? "" : ", ").append(fields[i].getName()).append('=');
			builder.append(value instanceof byte[] ? "byte[" + ((byte[]) value).length + "]" : value);
		}
		return builder.append(']').toString();
	}

	private static void write(CodedOutputStream output, int number, Object value) throws IOException {
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			output.writeInt32(number, ((Number) value).intValue());
		} else if (value instanceof Long) {
			output.writeInt64(number, (Long) value);
		} else if (value instanceof Boolean) {
			output.writeBool(number, (Boolean) value);
		} else if (value instanceof String) {
			output.writeString(number, (String) value);
		} else if (value instanceof byte[]) {
			output.writeByteArray(number, (byte[]) value);
		} else if (value instanceof ProtoEntity) {
			output.writeByteArray(number, ((ProtoEntity) value).toByteArray());
		} else {
			throw new IllegalArgumentException("field " + number + ": no wire type for " + value.getClass().getName());
		}
	}

	private static Object read(CodedInputStream input, Class<?> type) throws IOException {
		if (type == int.class || type == Integer.class) {
			return input.readInt32();
		} else if (type == long.class || type == Long.class) {
			return input.readInt64();
		} else if (type == short.class || type == Short.class) {
			return (short) input.readInt32();
		} else if (type == byte.class || type == Byte.class) {
			return (byte) input.readInt32();
		} else if (type == boolean.class || type == Boolean.class) {
			return input.readBool();
		} else if (type == String.class) {
			return input.readString();
		} else if (type == byte[].class) {
			return input.readByteArray();
		}
		return parseFrom(type.asSubclass(ProtoEntity.class), input.readByteArray());
	}

	private static int wireType(Class<?> type) {
		if (type == String.class || type == byte[].class || ProtoEntity.class.isAssignableFrom(type)) {
			return WireFormat.WIRETYPE_LENGTH_DELIMITED;
		}
		return WireFormat.WIRETYPE_VARINT;
	}

	private static void checkWireType(Class<?> type, Field field, Class<?> valueType, int wireType) throws IOException {
		if (wireType(valueType) != wireType) {
			throw new InvalidProtocolBufferException(type.getName() + "." + field.getName() + ": wire type " + wireType);
		}
	}

	private static boolean isDefault(Object value) {
		return (value instanceof Number && !(value instanceof Long) && ((Number) value).intValue() == 0)
				|| (value instanceof Long && (Long) value == 0L) || Boolean.FALSE.equals(value);
	}

	private static Class<?> itemType(Field field) {
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (item instanceof Class) {
				return (Class<?>) item;
			}
		}
		throw new IllegalStateException(field + ": a repeated field needs its item class");
	}

	private static Field find(Field[] fields, int number) {
		for (Field field : fields) {
			if (field.getAnnotation(ProtoMember.class).value() == number) {
				return field;
			}
		}
		return null;
	}

	/**
	 * The @ProtoMember fields of a class and its superclasses, in field-number order.
	 */
	private static Field[] fields(Class<?> type) {
		Field[] fields = FIELDS.get(type);
		if (fields != null) {
			return fields;
		}
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != ProtoEntity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(ProtoMember.class) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					list.add(field);
				}
			}
		}
		fields = list.toArray(new Field[list.size()]);
		Arrays.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return Integer.compare(a.getAnnotation(ProtoMember.class).value(), b.getAnnotation(ProtoMember.class).value());
			}
		});
		for (int i = 1; i < fields.length; i++) {
			if (fields[i].getAnnotation(ProtoMember.class).value() == fields[i - 1].getAnnotation(ProtoMember.class).value()) {
				throw new IllegalStateException(type.getName() + ": " + fields[i - 1].getName() + " and "
						+ fields[i].getName() + " share field number " + fields[i].getAnnotation(ProtoMember.class).value());
			}
		}
		FIELDS.put(type, fields);
		return fields;
	}

	private static <T> T newInstance(Class<T> type) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
		}
	}

	private Object get(Field field) {
		return get(this, field);
	}

	private static Object get(Object entity, Field field) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object entity, Field field, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
