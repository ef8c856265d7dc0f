// Local replacement for the study-material server at R.string.base_url (http://127.0.0.1:8080).
// It serves the study materials in data.json (next to this file) and the PNG files in images/.
// Billing and licence checks (wallet top-up, code activation) always refuse, and a priced
// material is always answered as unpaid (`false`).
// Run: node stubs/server/server.js   (Node 20, built-in modules only; GET only, anything else 404)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const IMAGES = path.join(__dirname, 'images');
const PAGE_SIZE = 10000;
// section TYPE -> data.json table it comes from
const SECTIONS = { FILES: 'files', QUESTIONS: 'questions', HEADERS: 'headers', SUBS: 'subs', ARTICLES: 'articles' };

function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type });
  res.end(body);
}
const json = (res, value) => send(res, 200, 'application/json; charset=utf-8', JSON.stringify(value));
const text = (res, value) => send(res, 200, 'text/plain; charset=utf-8', value);
const notFound = (res) => send(res, 404, 'text/plain; charset=utf-8', 'not found');
const escapeHtml = (s) => String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');

// GET /api/study_material/get_materials/{id}/{walletId}/{TYPE}/{page}
function getMaterials(res, [id, , type, page]) {
  const material = data.materials.find((m) => String(m.id) === id);
  const pageNo = /^[1-9][0-9]*$/.test(page) ? Number(page) : 0;
  if (!material || !pageNo || (type !== 'MATERIAL' && !SECTIONS[type])) return notFound(res);
  if (String(material.price) !== '0') return json(res, false); // purchase not paid
  if (type === 'MATERIAL') return json(res, material);
  const rows = data[SECTIONS[type]].filter((r) => r.study_material_id === material.id);
  json(res, rows.slice((pageNo - 1) * PAGE_SIZE, pageNo * PAGE_SIZE));
}

// GET /api/study_material/keywords_search/{keyword}; underscores stand for spaces
function keywordSearch(res, keyword) {
  const words = keyword.replace(/_/g, ' ').toLowerCase().split(/\s+/).filter(Boolean);
  if (words.length === 0) return json(res, []);
  json(res, data.materials.filter((m) => {
    const hay = (m.title + ' ' + m.description).toLowerCase();
    return words.every((w) => hay.includes(w));
  }));
}

// GET /storage/study_material/{name}: plain file names only, no directories
function image(res, name) {
  if (!/^[A-Za-z0-9_-][A-Za-z0-9._-]*$/.test(name)) return notFound(res);
  const file = path.join(IMAGES, name);
  fs.readFile(file, (err, bytes) => (err ? notFound(res) : send(res, 200, 'image/png', bytes)));
}

// GET /api/study_material/online_view/{type}/{id}: question text, sub text or article block body
function onlineView(res, type, id) {
  let body = null;
  let format = 'TEXT';
  if (type === 'question') {
    const q = data.questions.find((r) => String(r.id) === id);
    if (q) { body = q.question; format = q.text_format; }
  } else if (type === 'sub') {
    const s = data.subs.find((r) => String(r.id) === id);
    const q = s && data.questions.find((r) => r.id === s.study_material_question_id);
    if (s) { body = s.text; format = q ? q.text_format : 'TEXT'; }
  } else {
    const b = data.articles.find((r) => String(r.id) === id);
    if (b) { body = b.text_body; format = b.text_format; }
  }
  if (body === null || body === undefined) return notFound(res);
  const content = format === 'HTML' ? body : escapeHtml(body);
  send(res, 200, 'text/html; charset=utf-8',
    '<!DOCTYPE html><html><head><meta charset="utf-8"><title>Online view</title></head>' +
    '<body><div class="online-view">' + content + '</div></body></html>');
}

// GET /api/feedback/{appInfo}/{name}/{email}/{phone}/{text}; a "/" inside the text is kept
function feedback(res, parts) {
  const [appInfo, name, email, phone] = parts;
  const body = parts.slice(4).join('/');
  console.log(`feedback: appInfo=${JSON.stringify(appInfo)} name=${JSON.stringify(name)} ` +
    `email=${JSON.stringify(email)} phone=${JSON.stringify(phone)} text=${JSON.stringify(body)}`);
  text(res, 'success');
}

const server = http.createServer((req, res) => {
  let seg;
  try {
    seg = req.url.split('?')[0].split('/').slice(1).map(decodeURIComponent);
  } catch (e) {
    return notFound(res); // malformed %-encoding
  }
  if (req.method !== 'GET') return notFound(res);
  const route = seg.slice(0, 3).join('/');
  const rest = seg.slice(3);
  if (route === 'api/study_material/get_materials' && rest.length === 4) return getMaterials(res, rest);
  if (route === 'api/study_material/keywords_search' && rest.length === 1) return keywordSearch(res, rest[0]);
  if (route === 'api/study_material/online_view' && rest.length === 2) return onlineView(res, rest[0], rest[1]);
  if (seg.length === 3 && seg[0] === 'storage' && seg[1] === 'study_material') return image(res, seg[2]);
  if (seg[0] === 'api' && seg[1] === 'feedback' && seg.length >= 7) return feedback(res, seg.slice(2));
  if (route === 'api/vendor/wallet' && seg[3] === 'top_up' && seg.length === 6) return text(res, 'false');
  notFound(res);
});

server.listen(8080, '127.0.0.1', () => console.log('study-material stand-in listening on http://127.0.0.1:8080'));
