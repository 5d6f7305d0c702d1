#!/usr/bin/env python3
"""Makes the Android libraries usable by a plain Maven build (run in generate-sources).

Maven puts no AAR on a class path, so this script, given framework-res.apk:
1. unpacks the classes of each AAR into target/classes (test-only AARs into target/test-classes);
2. links the app's res with every library's res in one table with Debian's aapt (v1, API 29),
   after rewriting what that aapt can't read (<id name=...>, android: attributes it lacks);
3. checks that the committed R.java still has the ids that res/values/public.xml pins;
4. writes one R.java per library package (AAR classes.jar carry none) into
   target/generated-sources/r, with the ids of the linked table;
5. writes Robolectric's test_config.properties pointing at the manifest and the linked table.
It reads the AAR lists that maven-dependency-plugin wrote in initialize, and does nothing when
its inputs are unchanged since the last run.
"""
import hashlib, io, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1]
ROOT = os.getcwd()
T = os.path.join(ROOT, "target")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
APP_R = os.path.join(ROOT, "src/main/java/ru/renrotra/kopchenie/R.java")
APK = os.path.join(T, "resources.ap_")
GEN = os.path.join(T, "generated-sources/r")


def aar_list(name):
    text = open(os.path.join(T, f"aars-{name}.txt")).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def stamp():
    h = hashlib.sha256()
    for name in ("main", "test"):
        h.update(open(os.path.join(T, f"aars-{name}.txt"), "rb").read())
    for top in (RES, ASSETS, MANIFEST, APP_R, __file__):
        for d, _, files in os.walk(top) if os.path.isdir(top) else [("", [], [top])]:
            for f in sorted(files):
                p = os.path.join(d, f)
                if os.path.exists(p):
                    h.update(p.encode() + open(p, "rb").read())
    return h.hexdigest()


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for j in z.namelist():
            if j != "classes.jar" and not (j.startswith("libs/") and j.endswith(".jar")):
                continue
            with zipfile.ZipFile(io.BytesIO(z.read(j))) as cj:
                for n in cj.namelist():
                    if (n.endswith("/") or n == "META-INF/MANIFEST.MF" or n.endswith("module-info.class")
                            or n.startswith("META-INF/versions/")):
                        continue
                    out = os.path.join(dest, n)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(cj.read(n))


def unpack_res(aar, dest, known_attrs):
    """Unpacks res/, R.txt and the manifest's package; returns (res dir or None, package, R.txt)."""
    def unknown(m):
        return m.group(0) if m.group(1) in known_attrs else ""
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        symbols = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        for n in names:
            data = z.read(n)
            if n.endswith(".xml"):
                s = data.decode()
                s = re.sub(r"<id(\s[^>]*?)/>", r'<item type="id"\1/>', s)
                s = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', unknown, s)
                s = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', unknown, s)
                s = re.sub(r'\s+android:(\w+)="[^"]*"', unknown, s)
                data = s.encode()
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
    return (os.path.join(dest, "res") if names else None), package, symbols


def parse_symbols(text):
    table = {}
    for line in text.splitlines():
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)", line.strip())
        if m:
            table[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return table


def library_r(package, symbols, linked):
    types = {}
    for (rtype, name) in symbols:
        value = linked.get((rtype, name))
        if value is None and rtype == "styleable" and "_android_" in name:
            value = linked.get((rtype, name.replace("_android_", "_")))
        if value is None:
            continue
        types.setdefault(rtype, []).append((name, value))
    out = [f"package {package};\n\npublic final class R {{\n  private R() {{}}\n"]
    for rtype in sorted(types):
        out.append(f"  public static final class {rtype} {{\n    private {rtype}() {{}}\n")
        for name, (jtype, value) in sorted(types[rtype]):
            out.append(f"    public static {jtype} {name} = {value.replace('{', '{ ').replace('}', ' }')};\n")
        out.append("  }\n")
    out.append("}\n")
    path = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("".join(out))


def main():
    key = stamp()
    stamp_file = os.path.join(T, "android-prepare.stamp")
    if os.path.exists(stamp_file) and open(stamp_file).read() == key and os.path.exists(APK):
        print("android_prepare: inputs unchanged")
        return
    main_aars = aar_list("main")
    test_aars = [a for a in aar_list("test") if a not in main_aars]
    for aar in main_aars:
        unpack_classes(aar, os.path.join(T, "classes"))
    for aar in test_aars:
        unpack_classes(aar, os.path.join(T, "test-classes"))

    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], check=True,
                          capture_output=True, text=True).stdout
    known_attrs = set(re.findall(r"android:attr/(\w+)", dump))
    work = os.path.join(T, "aar")
    shutil.rmtree(work, ignore_errors=True)
    res_dirs, libraries = [], {}
    for i, aar in enumerate(main_aars + test_aars):
        res, package, symbols = unpack_res(aar, os.path.join(work, f"{i:03d}"), known_attrs)
        if res:
            res_dirs.append(res)
        libraries.setdefault(package, {}).update(parse_symbols(symbols))

    scratch = os.path.join(T, "aapt")
    shutil.rmtree(scratch, ignore_errors=True)
    os.makedirs(scratch)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "-S", RES]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["-J", scratch, "--output-text-symbols", scratch, "-F", APK]
    subprocess.run(cmd, check=True)
    linked = parse_symbols(open(os.path.join(scratch, "R.txt")).read())

    committed, rtype = {}, None
    for line in open(APP_R):
        m = re.search(r"class (\w+) \{", line)
        if m:
            rtype = m.group(1)
        m = re.search(r"int (\w+) = (0x[0-9a-fA-F]+);", line)
        if m:
            committed[(rtype, m.group(1))] = m.group(2).lower()
    drift = [f"{t}/{n}: R.java {v}, aapt {linked.get((t, n), ('', 'none'))[1]}"
             for (t, n), v in committed.items() if linked.get((t, n), ("", ""))[1].lower() != v]
    if drift:
        sys.exit("android_prepare: R.java ids drifted from res/values/public.xml:\n  " + "\n  ".join(drift))

    shutil.rmtree(GEN, ignore_errors=True)
    written = [p for p, symbols in libraries.items() if symbols]
    for package in written:
        library_r(package, libraries[package], linked)

    config = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write(f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={APK}\n"
                            "android_custom_package=ru.renrotra.kopchenie\n")
    open(stamp_file, "w").write(key)
    print(f"android_prepare: {len(main_aars)} + {len(test_aars)} AARs, {len(written)} library R classes")


main()
