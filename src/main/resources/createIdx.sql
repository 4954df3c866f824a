-- Indexes on the mmCIF category columns that joins between categories use (entity, chain, sequence).
create index entity_id_idx on entity (id_);
create index entity_poly_entity_idx on entity_poly (entity_id);
create index entity_poly_seq_entity_idx on entity_poly_seq (entity_id);
create index struct_asym_id_idx on struct_asym (id_);
create index struct_asym_entity_idx on struct_asym (entity_id);
create index pdbx_poly_seq_scheme_asym_idx on pdbx_poly_seq_scheme (asym_id);
create index pdbx_entity_nonpoly_entity_idx on pdbx_entity_nonpoly (entity_id);
create index struct_ref_entity_idx on struct_ref (entity_id);
create index citation_author_citation_idx on citation_author (citation_id);
create index atom_site_asym_seq_idx on atom_site (parent_obj_id, label_asym_id, label_seq_id);
