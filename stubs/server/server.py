#!/usr/bin/env python3
"""Stand-in for the app's PHP back end (every *.example host of the app) and for Openfire's presence plugin.

Listens on 127.0.0.1:80 (HTTP), :443 (HTTPS, self-signed certificate made at start for every name in
stubs/hosts) and :9090 (presence). Requests are routed by the meaningful part of the path, whatever the host:
"/index.php/User/User/login" and "/view.php?s=/Home/FileService/upload" give the keys "User/User/login" and
"Home/FileService/upload". The state lives in memory, seeded from seed.json beside this file.

Endpoints live in the api_*.py files beside this one, loaded at start. Adding one:

    from server import route, S, Raw, FILES, find, rows, new_id, page, now, store_file, log

    @route("Module/Ctrl/action")          # one or more keys
    def action(req):                      # req.get(name), req.params, req.files, req.host, req.key
        return {"status": "200"}          # dict/list/str/None -> JSON; Raw(...) -> bytes

req.params merges the query, the form or multipart fields, and ThinkPHP pairs after the action
(".../detail/id/5" gives id=5); req.files maps a multipart field to (file name, bytes). Helpers: rows/find
(rows of a table by equal fields), name_of, id_names, new_id (next numeric id), page (slice by p and numPerPage),
store_file. A GET with a Range header gets the bytes asked for (206).
Handlers run one at a time under a lock, so they may change S freely. GETs that match no route serve the
files in FILES (seeded images and uploads) by path, on every host.
Environment: STUBS_TARGET (certificate, trust store; default target/stubs), PROSODY_HTTP (mod_webpresence port).
"""
import glob, importlib, json, os, re, shutil, ssl, struct, subprocess, sys, threading, time, zlib
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
OUT = os.path.abspath(os.environ.get("STUBS_TARGET") or os.path.join(ROOT, "target", "stubs"))
PROSODY_HTTP = int(os.environ.get("PROSODY_HTTP", "5380"))
STORE_PASS = "changeit"

ROUTES = {}   # key -> handler(req)
S = {}        # tables from seed.json: name -> list of dicts (or a dict)
FILES = {}    # path -> (bytes, content type), served by GET
LOCK = threading.RLock()


class Raw:
    def __init__(self, body, ctype="application/octet-stream", status=200):
        self.body, self.ctype, self.status = body, ctype, status


def route(*keys):
    def deco(fn):
        for k in keys:
            ROUTES[k] = fn
        return fn
    return deco


def log(*args):
    print(time.strftime("%H:%M:%S"), *args, file=sys.stderr, flush=True)


# ---- helpers for the handlers ----
def now():
    return int(time.time())


def rows(table, **match):
    """The rows of a table whose fields equal (as text) every given value."""
    return [r for r in S[table] if all(str(r.get(k, "")) == str(v) for k, v in match.items())]


def find(table, **match):
    found = rows(table, **match)
    return found[0] if found else None


def new_id(table):
    return str(max([int(r["id"]) for r in S[table] if str(r.get("id", "")).isdigit()] + [0]) + 1)


def seconds(text):
    """Epoch seconds of a date text ("yyyy-MM-dd", optionally with " HH:mm[:ss]") or of digits; else None."""
    text = (text or "").strip()
    if text.isdigit():
        return int(text)
    for fmt in ("%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M", "%Y-%m-%d"):
        try:
            return int(time.mktime(time.strptime(text, fmt)))
        except ValueError:
            pass
    return None


def name_of(table, id, field="name"):
    row = find(table, id=id) if id else None
    return row[field] if row else ""


def id_names(table, **match):
    return [{"id": r["id"], "name": r["name"]} for r in rows(table, **match)]


def page(items, req, per=10):
    """The slice of items named by the request's p (from 1) and numPerPage."""
    p, n = max(1, int(req.get("p") or 1)), max(1, int(req.get("numPerPage") or per))
    return items[(p - 1) * n:p * n]


def store_file(data, name, ctype):
    FILES[name] = (data, ctype)


def png(rgb, size=32):
    """A solid-colour PNG of the given 'rrggbb' colour."""
    line = b"\0" + bytes.fromhex(rgb) * size
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(line * size)) + chunk(b"IEND", b""))


def sniff(data, name=""):
    for magic, ctype in ((b"\x89PNG", "image/png"), (b"\xff\xd8", "image/jpeg"), (b"GIF8", "image/gif"),
                         (b"BM", "image/bmp")):
        if data.startswith(magic):
            return ctype
    if data[:4] == b"RIFF" and data[8:12] == b"WEBP":
        return "image/webp"
    if name.endswith(".apk"):
        return "application/vnd.android.package-archive"
    return "text/plain; charset=utf-8" if name.endswith(".txt") else "application/octet-stream"


# ---- requests ----
class Req:
    def __init__(self, method, host, key, params, files):
        self.method, self.host, self.key, self.params, self.files = method, host, key, params, files

    def get(self, name, default=""):
        v = self.params.get(name)
        return default if v is None else v


def parse_multipart(ctype, body, params, files):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    if not m:
        return
    for part in body.split(b"--" + m.group(1).encode())[1:]:
        head, sep, data = part.partition(b"\r\n\r\n")
        if not sep:
            continue
        head = head.decode("utf-8", "replace")
        name = re.search(r'\bname="([^"]*)"', head)
        fname = re.search(r'\bfilename="([^"]*)"', head)
        data = data[:-2] if data.endswith(b"\r\n") else data
        if not name:
            continue
        if fname:
            files[name.group(1)] = (fname.group(1), data)
        else:
            params[name.group(1)] = data.decode("utf-8", "replace")


def route_key(path, query):
    path = urllib.parse.unquote(path)
    if path.endswith(".php") and query.get("s"):      # view.php?s=/Home/FileService/upload
        path = query.pop("s")
    key = path.strip("/")
    return key[len("index.php/"):] if key.startswith("index.php/") else key


def file_name(key):
    """thumb/item/<path>,c_fill,h_170,w_234.jpg is the file <path>; other paths name the file itself."""
    return key[len("thumb/item/"):].split(",")[0] if key.startswith("thumb/item/") else key


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_any()

    do_POST = do_GET

    def handle_any(self):
        url = urllib.parse.urlsplit(self.path)
        params = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        key = route_key(url.path, params)
        files = {}
        body = self.read_body()
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            parse_multipart(ctype, body, params, files)
        elif body:
            params.update(urllib.parse.parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True))
        fn = ROUTES.get(key)
        if not fn:   # ThinkPHP: Module/Ctrl/action/name/value/...
            parts = key.split("/")
            fn = ROUTES.get("/".join(parts[:3]))
            params.update(zip(parts[3::2], parts[4::2]))
        host = (self.headers.get("Host") or "").split(":")[0]
        if fn:
            with LOCK:
                try:
                    out = fn(Req(self.command, host, key, params, files))
                except Exception as e:   # a stand-in bug: answer 500 so the app takes its failure branch
                    log("ERROR in", key, repr(e))
                    out = Raw(b"internal error", "text/plain", 500)
        elif self.command == "GET" and file_name(key) in FILES:
            out = Raw(*FILES[file_name(key)])
        else:
            log("NO ROUTE", self.command, host, key)
            out = Raw(b"not found", "text/plain", 404)
        if isinstance(out, Raw):
            data, ctype, status = out.body, out.ctype, out.status
        else:
            data, ctype, status = json.dumps(out, ensure_ascii=False).encode(), "application/json; charset=utf-8", 200
        headers = {"Content-Type": ctype, "Accept-Ranges": "bytes"}
        m = re.match(r"bytes=(\d+)-(\d*)$", self.headers.get("Range", ""))
        if m and status == 200:   # a resumed download: the bytes from the Range's first on
            first, last = int(m.group(1)), min(int(m.group(2) or len(data) - 1), len(data) - 1)
            if first >= len(data):
                status, headers["Content-Range"], data = 416, "bytes */%d" % len(data), b""
            else:
                status, headers["Content-Range"] = 206, "bytes %d-%d/%d" % (first, last, len(data))
                data = data[first:last + 1]
        self.send_response(status)
        for k, v in dict(headers, **{"Content-Length": str(len(data))}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def log_message(self, fmt, *args):
        log(self.headers.get("Host", "-") if self.headers else "-", fmt % args)


# ---- start ----
def make_certificate():
    """A self-signed certificate for every name in stubs/hosts, and a PKCS12 trust store holding it."""
    os.makedirs(OUT, exist_ok=True)
    cert, key, store = (os.path.join(OUT, n) for n in ("server.crt", "server.key", "truststore.p12"))
    names = sorted({n for line in open(os.path.join(ROOT, "stubs", "hosts")) if not line.startswith("#")
                    for n in line.split()[1:]})
    san = ",".join(["DNS:" + n for n in names] + ["IP:127.0.0.1"])
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650", "-keyout", key,
                    "-out", cert, "-subj", "/CN=stubs", "-addext", "subjectAltName=" + san],
                   check=True, capture_output=True)
    keytool = shutil.which("keytool")
    if keytool:
        if os.path.exists(store):
            os.remove(store)
        cacerts = os.path.join(os.path.dirname(os.path.dirname(os.path.realpath(keytool))), "lib", "security", "cacerts")
        if os.path.exists(cacerts):   # keep the usual CAs beside ours
            subprocess.run([keytool, "-importkeystore", "-noprompt", "-srckeystore", cacerts, "-srcstorepass",
                            "changeit", "-destkeystore", store, "-deststoretype", "PKCS12", "-deststorepass",
                            STORE_PASS], check=True, capture_output=True)
        subprocess.run([keytool, "-importcert", "-noprompt", "-alias", "stubs-server", "-file", cert, "-keystore",
                        store, "-storetype", "PKCS12", "-storepass", STORE_PASS], check=True, capture_output=True)
    log("certificate", cert, "trust store", store)
    return cert, key


def load_seed():
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        S.update(json.load(f))
    S.pop("_about", None)
    for name, colour in S.pop("images", {}).items():
        store_file(png(colour), name, "image/png")
    for name, text in S.pop("files", {}).items():
        data = text.encode("utf-8")
        store_file(data, name, sniff(data, name))


def serve(port, context=None):
    ThreadingHTTPServer.request_queue_size = 64
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    if context:
        srv.socket = context.wrap_socket(srv.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=srv.serve_forever, daemon=True).start()
    log("listening on 127.0.0.1:%d%s" % (port, " (TLS)" if context else ""))


def main():
    sys.modules.setdefault("server", sys.modules[__name__])   # api_*.py import this module as "server"
    load_seed()
    for f in sorted(glob.glob(os.path.join(HERE, "api_*.py"))):
        importlib.import_module(os.path.basename(f)[:-3])
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(*make_certificate())
    serve(80)
    serve(443, context)
    serve(9090)
    log("%d routes: %s" % (len(ROUTES), " ".join(sorted(ROUTES))))
    threading.Event().wait()


if __name__ == "__main__":
    main()
