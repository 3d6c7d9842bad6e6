#!/usr/bin/env python3
"""Stand-in for the remote plant server, which can't be had here.

It loads the remote table hkplant from an SQL file (stubs/hkplant.sql unless --data is given) into
SQLite and answers what DBConnector and the photo URLs ask of the real server:
- POST /hkcww/query: the body is one SQL statement as Big5 bytes. It runs for real and the reply
  is the rows as a JSON array of objects, values as text, the text as Big5 bytes one char per byte
  in ASCII-escaped JSON. A bad SQL gets status 400.
- GET /hkcww/large_image/<name>.jpg and /images/large_image/<name>.jpg: the placeholder photos of
  stubs/photos (or --photos).
Port 1314 unless --port is given.
"""
import argparse
import json
import os
import sqlite3
from http.server import BaseHTTPRequestHandler, HTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PHOTO_PATHS = ("/hkcww/large_image/", "/images/large_image/")


def big5_chars(value):
    """Text as the real server sends it: each Big5 byte held in one char."""
    return str(value).encode("big5").decode("latin-1")


class PlantHandler(BaseHTTPRequestHandler):
    db = None
    photos = None

    def reply(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path != "/hkcww/query":
            return self.reply(404, b"not found", "text/plain")
        sql = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("big5")
        try:
            cursor = self.db.execute(sql)
            names = [column[0] for column in cursor.description or ()]
            rows = [{name: big5_chars(value) for name, value in zip(names, row)} for row in cursor]
        except (sqlite3.Error, UnicodeError) as error:
            return self.reply(400, str(error).encode("latin-1", "replace"), "text/plain")
        self.reply(200, json.dumps(rows, ensure_ascii=True).encode("ascii"), "application/json")

    def do_GET(self):
        name = next((self.path[len(p):] for p in PHOTO_PATHS if self.path.startswith(p)), "")
        path = os.path.join(self.photos, os.path.basename(name))
        if not name.endswith(".jpg") or not os.path.isfile(path):
            return self.reply(404, b"not found", "text/plain")
        with open(path, "rb") as photo:
            self.reply(200, photo.read(), "image/jpeg")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=1314)
    parser.add_argument("--data", default=os.path.join(HERE, "hkplant.sql"))
    parser.add_argument("--photos", default=os.path.join(HERE, "photos"))
    args = parser.parse_args()
    PlantHandler.db = sqlite3.connect(":memory:")
    with open(args.data, encoding="utf-8") as data:
        PlantHandler.db.executescript(data.read())
    PlantHandler.photos = args.photos
    HTTPServer(("127.0.0.1", args.port), PlantHandler).serve_forever()


if __name__ == "__main__":
    main()
