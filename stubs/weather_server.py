"""Stand-in for the weather service, which can't be had here: python3 stubs/weather_server.py PLACES_JSON [PORT]

/forecast?q=<name> answers with that place (case ignored), ?lat=&lon= with the nearest one; else 404.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(sys.argv[1], encoding="utf-8") as f:
    PLACES = json.load(f)


def find(query):
    if "q" in query:
        return next((p for p in PLACES if p["name"].lower() == query["q"][0].lower()), None)
    lat, lon = float(query["lat"][0]), float(query["lon"][0])
    return min(PLACES, key=lambda p: (p["lat"] - lat) ** 2 + (p["lon"] - lon) ** 2)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        try:
            place = find(parse_qs(url.query)) if url.path == "/forecast" else None
        except (KeyError, ValueError):
            place = None
        if place is None:
            self.send_error(404)
            return
        body = json.dumps(dict(place["forecast"], location=place["name"])).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8642), Handler).serve_forever()
