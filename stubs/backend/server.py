#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here.

Serves, from a data file ({"tweets": [...], "apps": [...]}, data.json beside this file by default):
  rest/v1/tweets?appid&channel&page&pagesize  -> {"total": N, "tweets": [...]}, newest inputtime
                                                 first, pages counted from 1
  rest/v1/app/recommends?appid&channel        -> {"apps": [...]}
  images/...                                  -> the image files beside this file
Relative addresses in the data become this server's own. It listens on 127.0.0.1 and prints its
address on its first line; point the app at it with -Dxiu.server.url=<that address>.

    python3 stubs/backend/server.py [--port N (0: a free one)] [--data FILE]
"""
import argparse
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
ADDRESS_FIELDS = ("wb_user_avatar", "rec_picture", "dl")
TYPES = {".png": "image/png", ".gif": "image/gif", ".jpg": "image/jpeg"}


def absolute(value, base):
    return value if value.startswith("http://") or value.startswith("https://") else base + value


def served(item, base):
    item = dict(item)
    for field in ADDRESS_FIELDS:
        if item.get(field):
            item[field] = absolute(item[field], base)
    if "wb_img_urls" in item:
        item["wb_img_urls"] = [absolute(url, base) for url in item["wb_img_urls"]]
    return item


def page_of(tweets, page, page_size):
    newest_first = sorted(tweets, key=lambda tweet: int(tweet["inputtime"]), reverse=True)
    if page < 1 or page_size < 1:
        return []
    return newest_first[(page - 1) * page_size:page * page_size]


class Handler(BaseHTTPRequestHandler):
    data = {}

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        path = url.path.lstrip("/")
        base = "http://%s:%d/" % self.server.server_address[:2]
        if path == "rest/v1/tweets":
            tweets = self.data.get("tweets", [])
            page = page_of(tweets, int(query.get("page", ["1"])[0]), int(query.get("pagesize", ["10"])[0]))
            self.reply(200, "application/json",
                       json.dumps({"total": len(tweets), "tweets": [served(t, base) for t in page]}).encode())
        elif path == "rest/v1/app/recommends":
            apps = [served(app, base) for app in self.data.get("apps", [])]
            self.reply(200, "application/json", json.dumps({"apps": apps}).encode())
        elif path.startswith("images/") and ".." not in path and os.path.isfile(os.path.join(HERE, path)):
            with open(os.path.join(HERE, path), "rb") as image:
                self.reply(200, TYPES.get(os.path.splitext(path)[1], "application/octet-stream"), image.read())
        else:
            self.reply(404, "text/plain", b"not found")

    def reply(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's backend")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as data_file:
        Handler.data = json.load(data_file)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
