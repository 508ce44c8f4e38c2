import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: pins every resource that exists under the res tree to the number that ResourceIds
 * gives its name, so that R and ResourceIds agree. Writes values/public.xml, and values/pinned_ids.xml
 * for the ids that layouts create with @+id (aapt pins only ids that values define).
 *
 * Usage: java build/PublicXml.java path/to/ResourceIds.java path/to/res
 */
public class PublicXml {

	/** Resource type by the third byte of a 0x7fTTxxxx id, as ResourceIds numbers them. */
	static final Map<Integer, String> TYPES = Map.of(0x01, "attr", 0x02, "drawable", 0x03, "layout",
			0x04, "anim", 0x07, "array", 0x08, "id", 0x09, "color", 0x0a, "dimen", 0x0b, "string",
			0x0c, "style");

	public static void main(String[] args) throws IOException {
		String ids = Files.readString(Path.of(args[0]), StandardCharsets.UTF_8);
		Path res = Path.of(args[1]);

		// type -> name -> id, from ResourceIds
		Map<String, Map<String, Integer>> pinned = new HashMap<>();
		Matcher m = Pattern.compile("int (\\w+) = (\\d+);").matcher(ids);
		while (m.find()) {
			int value = Integer.parseInt(m.group(2));
			String type = TYPES.get((value >> 16) & 0xff);
			if ((value >>> 24) == 0x7f && type != null) {
				pinned.computeIfAbsent(type, k -> new HashMap<>()).putIfAbsent(m.group(1), value);
			}
		}
		// attrs: each styleable array names its attrs through the index constants after it
		Matcher arr = Pattern.compile("int\\[\\] (\\w+) = \\{([^}]*)\\}").matcher(ids);
		while (arr.find()) {
			String[] values = arr.group(2).trim().split("[,\\s]+");
			Matcher idx = Pattern.compile("int " + arr.group(1) + "_(\\w+) = ?(\\d+);").matcher(ids);
			while (idx.find()) {
				pinned.computeIfAbsent("attr", k -> new HashMap<>()).putIfAbsent(idx.group(1),
						Integer.parseInt(values[Integer.parseInt(idx.group(2))]));
			}
		}

		// type -> names defined under res
		Map<String, Set<String>> defined = new HashMap<>();
		Set<String> layoutIds = new TreeSet<>();
		Pattern valueTag = Pattern.compile(
				"<(string-array|string|integer-array|array|color|dimen|style|attr|drawable|bool|integer|item)\\b([^>]*)>");
		Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
		Pattern newId = Pattern.compile("@\\+id/(\\w+)");
		List<Path> files;
		try (Stream<Path> walk = Files.walk(res)) {
			files = walk.filter(Files::isRegularFile).sorted().toList();
		}
		for (Path f : files) {
			String dir = f.getParent().getFileName().toString();
			String kind = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
			String file = f.getFileName().toString();
			if (file.equals("public.xml") || file.equals("pinned_ids.xml")) {
				continue;
			}
			if (kind.equals("values")) {
				Matcher t = valueTag.matcher(Files.readString(f, StandardCharsets.UTF_8));
				while (t.find()) {
					Matcher n = nameAttr.matcher(t.group(2));
					if (!n.find()) {
						continue;
					}
					String type = switch (t.group(1)) {
						case "string-array", "integer-array", "array" -> "array";
						case "item" -> {
							Matcher ty = typeAttr.matcher(t.group(2));
							yield ty.find() ? ty.group(1) : null;
						}
						default -> t.group(1);
					};
					if (type != null) {
						defined.computeIfAbsent(type, k -> new HashSet<>()).add(n.group(1));
					}
				}
				continue;
			}
			String name = file.endsWith(".9.png") ? file.substring(0, file.length() - 6)
					: file.substring(0, file.lastIndexOf('.'));
			defined.computeIfAbsent(kind, k -> new HashSet<>()).add(name);
			if (file.endsWith(".xml")) {
				Matcher n = newId.matcher(Files.readString(f, StandardCharsets.UTF_8));
				while (n.find()) {
					layoutIds.add(n.group(1));
				}
			}
		}
		Set<String> valueIds = defined.computeIfAbsent("id", k -> new HashSet<>());

		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		Set<Integer> used = new HashSet<>();
		for (Map.Entry<String, Map<String, Integer>> type : new TreeMap<>(pinned).entrySet()) {
			Set<String> names = defined.getOrDefault(type.getKey(), Set.of());
			Map<String, String> byRName = new HashMap<>();
			for (String name : names) {
				byRName.put(name.replace('.', '_'), name);
			}
			for (Map.Entry<String, Integer> e : new TreeMap<>(type.getValue()).entrySet()) {
				String name = byRName.get(e.getKey());
				boolean layoutId = type.getKey().equals("id") && name == null && layoutIds.contains(e.getKey());
				if ((name == null && !layoutId) || !used.add(e.getValue())) {
					continue;
				}
				if (layoutId) {
					name = e.getKey();
					if (!valueIds.contains(name)) {
						idXml.append("\t<item type=\"id\" name=\"").append(name).append("\"/>\n");
					}
				}
				pub.append(String.format("\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type.getKey(),
						name, e.getValue()));
			}
		}
		Files.writeString(res.resolve("values/public.xml"), pub.append("</resources>\n"));
		Files.writeString(res.resolve("values/pinned_ids.xml"), idXml.append("</resources>\n"));
	}
}
