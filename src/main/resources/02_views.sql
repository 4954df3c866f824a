-- Run after every weekly load (LoadSql.postDatabaseLoad): refills the summary tables that readers
-- query by structure from the mmCIF tables and v_sequence, and defines the views.

create or replace view v_refine as
  select d.datablockname as struct_id, r.ls_d_res_high
  from datablock d inner join refine r on r.parent_obj_id = d.obj_id;

delete from v_polymer_list;
insert into v_polymer_list (structure_id, id_, orig_chain_id, formula_weight)
  select distinct vs.structure_id, vs.entity_id, vs.orig_chain_id, e.formula_weight
  from v_sequence vs inner join entity e on e.parent_obj_id = vs.parent_obj_id and e.id_ = vs.entity_id;

delete from v_str_details_ent_poly;
insert into v_str_details_ent_poly (struct_id, chain_id, epid)
  select structure_id, chain_id, entity_id from v_sequence;

delete from v_structure_summary;
insert into v_structure_summary (structure_id, descriptor)
  select d.datablockname, min(s.title) from datablock d inner join struct s on s.parent_obj_id = d.obj_id
  group by d.datablockname;

delete from v_citation;
insert into v_citation (structure_id, pubmed_id)
  select distinct d.datablockname, c.pdbx_database_id_PubMed
  from datablock d inner join citation c on c.parent_obj_id = d.obj_id
  where c.pdbx_database_id_PubMed is not null;

delete from v_biological_details;
insert into v_biological_details (structure_id, compound, source)
  select distinct d.datablockname, e.pdbx_description, ifnull(g.pdbx_gene_src_scientific_name, n.pdbx_organism_scientific)
  from datablock d inner join entity e on e.parent_obj_id = d.obj_id and e.type = 'polymer'
    left join entity_src_gen g on g.parent_obj_id = d.obj_id
    left join entity_src_nat n on n.parent_obj_id = d.obj_id;

delete from v_ligands;
insert into v_ligands (structure_id, ligand_id)
  select distinct d.datablockname, p.comp_id
  from datablock d inner join pdbx_entity_nonpoly p on p.parent_obj_id = d.obj_id
  where p.comp_id <> 'HOH';

delete from v_external_references;
insert into v_external_references (structure_id, template_id, reference_url)
  select struct_id, mia_template_id, reference_url from mia_reference;
