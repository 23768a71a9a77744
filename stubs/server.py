#!/usr/bin/env python3
"""Stand-in for the community's web API, which can't be had here.

Serves GET /announcements, /apv, /version and /status on this machine from the JSON files beside this
script (announcements.json, apv.json, version.json, status.json), read anew on each request, so that
a person can edit them while the app runs. Usage: python3 stubs/server.py [port], 8080 by default.
"""
import http.server
import pathlib
import sys

DATA = pathlib.Path(__file__).parent


class Api(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        name = self.path.strip("/")
        file = DATA / f"{name}.json"
        if not name.isidentifier() or not file.is_file():
            self.send_error(404)
            return
        body = file.read_bytes()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
http.server.ThreadingHTTPServer(("localhost", port), Api).serve_forever()
